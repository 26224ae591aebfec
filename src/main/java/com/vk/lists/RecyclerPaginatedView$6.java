package com.vk.lists;

import android.support.v7.widget.RecyclerView;

/**
 * Any observed change, whatever its range, becomes a single onItemsChanged call. The items
 * observer is optional and is null-checked before each call.
 */
class RecyclerPaginatedView$6 extends RecyclerView.AdapterDataObserver {
    final RecyclerPaginatedView paginatedView;

    RecyclerPaginatedView$6(RecyclerPaginatedView paginatedView) {
        this.paginatedView = paginatedView;
    }

    public void onChanged() {
        if (RecyclerPaginatedView.getItemsObserver(this.paginatedView) != null) {
            RecyclerPaginatedView.getItemsObserver(this.paginatedView).onItemsChanged();
        }
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (RecyclerPaginatedView.getItemsObserver(this.paginatedView) != null) {
            RecyclerPaginatedView.getItemsObserver(this.paginatedView).onItemsChanged();
        }
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (RecyclerPaginatedView.getItemsObserver(this.paginatedView) != null) {
            RecyclerPaginatedView.getItemsObserver(this.paginatedView).onItemsChanged();
        }
    }
}
