/*
 * After an unsubscribe, removes every entry whose uid matches the profile from the settings
 * adapter. It then shows the empty state when one item is left and refreshes the owning fragment.
 */
package com.vk.notifications;

import com.dalsaza.lite.UserProfile;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class UnsubscribeConsumer<T> implements Consumer<Boolean> {
    final UserProfile profile;
    final SourcesNotificationsSettingsFragment.Adapter adapter;

    UnsubscribeConsumer(SourcesNotificationsSettingsFragment.Adapter adapter, UserProfile userProfile) {
        this.adapter = adapter;
        this.profile = userProfile;
    }

    @Override
    public final void accept(Boolean b) {
        this.adapter.removeItems((Function1<UserProfile, Boolean>) p -> p.uid == this.profile.uid);
        // The empty state appears when exactly one item remains after removal, not at zero.
        if (this.adapter.getItemsCount() == 1) {
            this.adapter.showEmptyState();
        }
        this.adapter.getFragment().refresh();
    }
}
