package com.vk.core.util;

/**
 * Told which item of a list was tapped, and at which position.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
