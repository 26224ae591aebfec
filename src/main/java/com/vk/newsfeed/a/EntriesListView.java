package com.vk.newsfeed.a;

import android.app.Activity;

import com.vk.dto.newsfeed.entries.NewsEntry;

import java.util.List;

/**
 * The screen side of an entries list.
 */
public interface EntriesListView {
    Activity getActivity();

    /** Where the screen's actions come from, for the statistics of what they open. */
    String getRef();

    /** Shows these entries, in this order. */
    void setEntries(List<NewsEntry> entries);

    void showError(String message);
}
