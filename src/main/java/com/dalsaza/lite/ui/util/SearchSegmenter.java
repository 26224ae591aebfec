/*
 * A Segmenter that keeps its own copy of the data and, on each search, refills the found list with
 * matching items in data order, stopping at pageSize. The adapter reads counts and items from
 * found only. As a result, new data does not show until search runs again.
 */
package com.dalsaza.lite.ui.util;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of the data that the searcher finds for a query, at most pageSize of them.
 */
public class SearchSegmenter<T> implements Segmenter {

    public interface Searcher<T> {
        boolean matches(T item, String query);
    }

    private final Searcher<T> searcher;
    private final int pageSize;
    private final List<T> data = new ArrayList<>();
    private final List<T> found = new ArrayList<>();
    private RecyclerView listView;
    private String emptyText;

    public SearchSegmenter(Searcher<T> searcher, int pageSize) {
        this.searcher = searcher;
        this.pageSize = pageSize;
    }

    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public String getEmptyText() {
        return emptyText;
    }

    /**
     * Only the copy is replaced; found still holds the old matches.
     */
    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
    }

    /** Finds the matches of query; with update, the list shows them at once. */
    public void search(String query, boolean update) {
        found.clear();
        for (T item : data) {
            // An empty or null query matches nothing. Once pageSize matches are found, later items
            // are skipped without asking the searcher, so pageSize 2 with three matches keeps the
            // first two.
            if (found.size() < pageSize && !TextUtils.isEmpty(query) && searcher.matches(item, query)) {
                found.add(item);
            }
        }
        // Refreshes only when setListView gave a list that already has an adapter.
        if (update && listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return found.size();
    }

    public Object getItem(int position) {
        return found.get(position);
    }
}
