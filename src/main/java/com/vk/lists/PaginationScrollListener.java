/*
 * Starts loading the next page once scrolling brings the last visible item within the helper's
 * load threshold of the list end, unless no more pages exist or a load is already running.
 */
package com.vk.lists;

class PaginationScrollListener implements PagingOnScrollListener {
    final PaginationHelper helper;

    PaginationScrollListener(PaginationHelper helper) {
        this.helper = helper;
    }

    public void onScrollStateChanged(int newState) {
    }

    public void onScrolled(int totalItems, int allVisibleItems, int lastVisibleItem, int prevTotalItems, int visibleItemCount) {
        boolean shouldLoadMore;
        // Example: with 100 items, item 95 visible and a threshold of 10, 100 - 95 = 5 is below
        // 10, so a load is wanted.
        if (totalItems - lastVisibleItem < PaginationHelper.getLoadThreshold(this.helper)) {
            shouldLoadMore = true;
        } else {
            shouldLoadMore = false;
        }
        if (!(!shouldLoadMore || !PaginationHelper.canLoadMore(this.helper) || PaginationHelper.isLoading(this.helper))) {
            PaginationHelper.loadNext(this.helper, true);
        }
    }
}
