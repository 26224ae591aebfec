/*
 * Defines the view side of a profile screen, generic over the ExtendedUserProfile subtype it
 * shows. Beyond the entries list it covers loading, content and error states, header and toolbar
 * access, title, subtitle, status and badge values, tabs, counters, refreshing and scrolling, and
 * adding or removing Dismissed objects.
 */
package com.vk.newsfeed.a;

import android.support.v7.widget.Toolbar;

import com.vk.navigation.Dismissed;
import com.vk.profile.adapter.BaseInfoItem;
import com.vk.profile.adapter.factory.details.CommunityEntity;
import com.vk.profile.ui.header.BaseHeaderView;
import com.dalsaza.lite.api.ExtendedUserProfile;

import java.util.List;

public interface ProfileContract extends EntriesListContract {

    public interface ProfileView<T extends ExtendedUserProfile> extends EntriesListView {
        void showLoading();

        /**
         * T fixes which profile subtype the view accepts, so code bound to one subtype cannot pass
         * it another at compile time.
         */
        void showProfile(T profile);

        void openCommunity(CommunityEntity communityEntity);

        BaseHeaderView getHeaderView();

        void showError();

        void showContent();

        void invalidateMenu();

        List<BaseInfoItem> getInfoItems();

        void setTitle(String title);

        void setTabsEnabled(boolean enabled);

        void addDismissed(Dismissed dismissed);

        void removeDismissed(Dismissed dismissed);

        void setBadgeCount(int count);

        void setStatus(String status);

        void setSubtitle(CharSequence subtitle);

        void showMessage(String message);

        void scrollToTop();

        void setRefreshing(boolean refreshing);

        void setCounter(int count);

        void setTabIndex(int index);

        void updateCounters(int first, int second);

        void onRefresh();

        Toolbar getToolbar();
    }
}
