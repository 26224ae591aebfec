package com.vk.newsfeed.a;

import android.os.Bundle;

/**
 * The screen side of the posts search.
 */
public interface GlobalSearchView extends EntriesListView {
    /** The screen's arguments ("show_trends": an empty query shows the most liked posts). */
    Bundle getArguments();

    /** Asks the search screen to show and search this query. */
    void postSearchQuery(String query);

    /** The first search of this screen has run. */
    void postSearchOpened();

    /** What the empty list says; null: the default text. */
    void setEmptyText(CharSequence text);
}
