package com.vk.lists;

/**
 * Scroll events of a paginated list, counted in items rather than pixels.
 */
public interface PagingOnScrollListener {
    void onScrollStateChanged(int newState);

    void onScrolled(int totalItems, int allVisibleItems, int lastVisibleItem, int prevTotalItems, int visibleItemCount);
}
