/*
 * A Segmenter over a copy of the list last given to setData, in the same order.
 */
package com.dalsaza.lite.ui.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows all the data, as it was set.
 */
public class SectionSegmenter implements Segmenter {
    private final List<Object> data = new ArrayList<>();

    /**
     * Replaces the earlier items rather than appending.
     */
    public void setData(List<?> items) {
        data.clear();
        data.addAll(items);
    }

    public int getItemCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }
}
