/*
 * Declares the live post list view as a plain entries-list view with no extra calls.
 */
package com.vk.newsfeed.a;

public interface LivePostListContract extends EntriesListContract {

    public interface LivePostListView extends EntriesListView {
    }
}
