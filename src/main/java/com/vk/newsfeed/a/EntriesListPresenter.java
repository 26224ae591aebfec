package com.vk.newsfeed.a;

import com.vk.dto.newsfeed.entries.NewsEntry;

import java.util.List;

/**
 * Loads the entries of a list and keeps them up to date.
 */
public interface EntriesListPresenter {
    /** Loads the first page anew. */
    void refresh();

    /** Loads the page after the last one shown; nothing when there is none. */
    void loadNext();

    List<NewsEntry> getEntries();

    void onDestroy();
}
