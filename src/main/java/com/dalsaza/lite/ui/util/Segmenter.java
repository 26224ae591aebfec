package com.dalsaza.lite.ui.util;

/**
 * What a sectioned list shows: its items in order.
 */
public interface Segmenter {
    int getItemCount();

    Object getItem(int position);
}
