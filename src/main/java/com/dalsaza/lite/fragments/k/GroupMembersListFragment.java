/*
 * Lists a group's members as cards in a sectioned grid, loading them page by page from the group
 * members request, and switches to a search segmenter while a query is set. Both segmenters are
 * fed the same loaded items, and getSegmenter picks one by the searching flag. Entering search
 * turns paging off and swaps the fast scroller for the plain scrollbar, and leaving it does the
 * reverse. Tapping a member opens that member's profile.
 */
package com.dalsaza.lite.fragments.k;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.superslim.GridSLM;
import com.vk.im.ui.R;
import com.vk.profile.ui.BaseProfileFragment.ProfileOpener;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.api.SimpleListCallback;
import com.dalsaza.lite.api.groups.GroupsGetMembers;
import com.dalsaza.lite.functions.VoidF1;
import com.dalsaza.lite.data.VKList;
import com.dalsaza.lite.fragments.base.SegmenterFragment;
import com.dalsaza.lite.fragments.base.SegmenterFragment.SegmenterAdapter;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.holder.UserHolder;
import com.dalsaza.lite.ui.recyclerview.CardItemDecoration;
import com.dalsaza.lite.ui.recyclerview.FastScroller;
import com.dalsaza.lite.ui.util.SearchSegmenter;
import com.dalsaza.lite.ui.util.SectionSegmenter;
import com.dalsaza.lite.ui.util.Segmenter;

import me.grishka.appkit.utils.V;

public class GroupMembersListFragment extends SegmenterFragment<UserProfile> {

    /**
     * One shared listener for all item holders, forwarding each tap to memberClicked.
     */
    private final VoidF1<UserProfile> memberClickListener = new VoidF1<UserProfile>() {
        @Override
        public void f(UserProfile u) {
            memberClicked(u);
        }
    };
    private final SectionSegmenter sectionSegmenter = new SectionSegmenter();
    private boolean searching;
    private FastScroller fastScroller;
    private SearchSegmenter<UserProfile> searchSegmenter;
    private String query;

    public GroupMembersListFragment() {
        super(50);
        setLayout(2131493219);
    }

    /**
     * Opens the profile for the member's uid from the hosting activity.
     */
    public void memberClicked(UserProfile u) {
        new ProfileOpener(u.uid).open(getActivity());
    }

    /**
     * The fast scroller and the list's own vertical scrollbar are never on together. Both are
     * null-checked so a call made before the views exist does nothing.
     */
    private void updateScrollbars(boolean enabled) {
        if (fastScroller != null)
            fastScroller.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (list != null)
            list.setVerticalScrollBarEnabled(!enabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fastScroller = (FastScroller) view.findViewById(R.id.fast_scroller);
        fastScroller.attachRecyclerView(list, (TextView) view.findViewById(R.id.fast_scroller_text));
        // searchSegmenter already exists here because onCreate runs before onViewCreated.
        searchSegmenter.setListView(list);
        updateDecoration();
        if (loaded)
            showData();
        // Replays any query stored before the view existed, then syncs the scrollbars to the
        // resulting mode.
        setSearchQuery(query);
        updateScrollbars(!searching);
    }

    @Override
    protected CardItemDecoration createItemDecoration() {
        CardItemDecoration cardItemDecoration = new CardItemDecoration(null, !fullWidthCards);
        final int offset = V.a(8.0F);
        // The list carries the side padding plus the card spacing, while the decoration repeats
        // only the card spacing and the top offset.
        list.setPadding(sidePadding + cardSpacing, offset, sidePadding + cardSpacing, cardSpacing);
        cardItemDecoration.setPadding(cardSpacing, offset, cardSpacing, cardSpacing);
        return cardItemDecoration;
    }

    @Override
    protected SegmenterAdapter createAdapter() {
        return new MembersAdapter();
    }

    @Override
    protected Segmenter getSegmenter() {
        // The mode depends only on the searching flag, which setSearchQuery keeps in step with the
        // query.
        return searching ? searchSegmenter : sectionSegmenter;
    }

    @Override
    protected int getSpanCount() {
        // Example: below 600 dp colWidth equals availableWidth, giving 1 column; at 600 dp or
        // more, if availableWidth were 1000 px and V.a(160.0F) gave 320, 1000 / 320 yields 3
        // columns. A zero on either side returns 1 instead of dividing by zero.
        int availableWidth = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
        // fixed-width columns on wide screens, a single column otherwise
        int colWidth = screenWidthDp >= 600 ? V.a(160.0F) : availableWidth;
        if (availableWidth * colWidth == 0)
            return 1;
        return availableWidth / colWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPaging(true);
        // gid falls back to 0 when the argument is missing; from_list is passed to the searcher as
        // given.
        int gid = getArguments().getInt("gid", 0);
        searchSegmenter = new SearchSegmenter<UserProfile>(new GroupMembersSearcher(this, getArguments().getString("from_list"), gid), 50);
        searchSegmenter.setEmptyText(getResources().getString(2131823172));
    }

    @Override
    protected CharSequence getEmptyText() {
        // The empty text comes from the search segmenter in both modes; onCreate sets it from a
        // string resource.
        return searchSegmenter.getEmptyText();
    }

    @Override
    protected void loadPage(int offset, int count) {
        // In search mode no request is made and hasMore is cleared so paging stops.
        if (!searching)
            loading = new GroupsGetMembers(getArguments().getInt("gid", 0), offset, count, getArguments().getString("filter"))
                    .setCallback(new SimpleListCallback<UserProfile>(this) {
                        @Override
                        public void onSuccess(VKList<UserProfile> data) {
                            super.onSuccess(data);
                            // Runs after the base callback has handled the page, so both
                            // segmenters see the same items list.
                            sectionSegmenter.setData(items);
                            searchSegmenter.setData(items);
                            getSegmenterAdapter().notifyDataSetChanged();
                        }
                    }).exec();
        else hasMore = false;
    }

    public void setSearchQuery(String query) {
        // The query is stored before the null check, so a call made before onCreate is replayed
        // from onViewCreated.
        this.query = query;
        if (searchSegmenter == null)
            return;
        // TextUtils.isEmpty treats null and "" alike, so either one ends search mode. The
        // mode-switch steps run only when the mode changes, while the search itself reruns for
        // every non-empty query.
        if (!TextUtils.isEmpty(query)) {
            if (!searching) {
                searching = true;
                // The list jumps to the top and the decoration is rebuilt because the grid now
                // comes from the other segmenter.
                setPaging(false);
                scrollToTop();
                updateDecoration();
                updateScrollbars(false);
            }
            searchSegmenter.search(query, true);
        } else if (searching) {
            searching = false;
            setPaging(true);
            scrollToTop();
            updateDecoration();
            updateScrollbars(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // card spacing grows with screen width; very wide screens also get side padding
        if (screenWidthDp >= 600)
            cardSpacing = V.a(12.0F);
        else if (screenWidthDp >= 480)
            cardSpacing = V.a(8.0F);
        else
            cardSpacing = 0;
        // Example: at 1024 dp, (1024 - 840 - 84) / 2 = 50, so V.a(50) is used; at exactly 924 dp
        // the result is 0 and the floor of 16 applies.
        if (screenWidthDp >= 924)
            sidePadding = V.a(Math.max(16, (screenWidthDp - 840 - 84) / 2));
        else
            sidePadding = 0;
        return v;
    }

    private class MembersAdapter extends SegmenterAdapter {
        @Override
        public void bindItem(RecyclerHolder<UserProfile> holder, GridSLM.a_2 params, int section) {
            super.bindItem(holder, params, section);
            updateLayoutParams(params);
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder, GridSLM.a_2 params, int sectionName) {
        }

        @Override
        public RecyclerHolder<UserProfile> createItemHolder(ViewGroup parent) {
            return UserHolder.create(parent).setClickListener(memberClickListener);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
            return new RecyclerHolder<String>(new View(parent.getContext())) {
                @Override
                public void bindItem(String item) {
                }
            };
        }

        @Override
        public String getSectionName(int position, int section) {
            return getItem(position).photo;
        }

        @Override
        public int getItemViewType(int position) {
            // Every item uses the same view type.
            return 0;
        }
    }
}
