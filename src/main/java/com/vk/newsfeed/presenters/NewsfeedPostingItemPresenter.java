/*
 * Handles a tap on the newsfeed posting item by opening the posting screen for the current
 * account's uid and name. The screen is tagged with the source "news" and the view's ref, and uses
 * a posting builder marked as coming from the newsfeed.
 */
package com.vk.newsfeed.presenters;

import android.app.Activity;
import android.content.Context;

import com.vk.common.links.PostingOpener;
import com.vk.newsfeed.a.EntriesListView;
import com.vk.newsfeed.items.posting.item.PostingItemPresenter;
import com.vk.newsfeed.posting.PostingFragmentBuilder;
import com.dalsaza.lite.auth.VKAccountManager;

public final class NewsfeedPostingItemPresenter extends PostingItemPresenter {
    final NewsfeedPresenter presenter;

    NewsfeedPostingItemPresenter(NewsfeedPresenter presenter, EntriesListView view) {
        super(view);
        this.presenter = presenter;
    }

    public void onPostClick() {
        Activity activity = this.presenter.getView().getActivity();
        // With no activity attached, nothing is opened and the tap is dropped without feedback.
        if (activity != null) {
            int uid = VKAccountManager.getCurrent().getUid();
            String name = VKAccountManager.getCurrent().getName();
            PostingOpener.openPosting((Context) activity, uid, name, "news", this.presenter.getView().getRef(), createPostingBuilder());
        }
    }

    /**
     * Keeps the parent's builder settings and adds the newsfeed flag on top.
     */
    @Override
    protected PostingFragmentBuilder createPostingBuilder() {
        return super.createPostingBuilder().fromNewsfeed();
    }
}
