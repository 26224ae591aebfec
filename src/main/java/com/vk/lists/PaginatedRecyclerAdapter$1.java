package com.vk.lists;

import android.support.v7.widget.RecyclerView;

/**
 * Relays every change in the observed adapter to this adapter's wrapped-notification methods,
 * keeping the same position and count.
 */
class PaginatedRecyclerAdapter$1 extends RecyclerView.AdapterDataObserver {
    final PaginatedRecyclerAdapter adapter;

    PaginatedRecyclerAdapter$1(PaginatedRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onChanged() {
        this.adapter.notifyWrappedChanged();
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
        this.adapter.notifyWrappedRangeChanged(positionStart, itemCount);
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        this.adapter.notifyWrappedRangeInserted(positionStart, itemCount);
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        this.adapter.notifyWrappedRangeRemoved(positionStart, itemCount);
    }

    /**
     * A move is reported as a full change rather than as a range, so all positions are refreshed.
     */
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        this.adapter.notifyWrappedChanged();
    }
}
