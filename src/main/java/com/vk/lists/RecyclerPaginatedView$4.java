package com.vk.lists;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager in which d() always returns false.
 */
class RecyclerPaginatedView$4 extends LinearLayoutManager {
    final RecyclerPaginatedView paginatedView;

    RecyclerPaginatedView$4(RecyclerPaginatedView paginatedView, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.paginatedView = paginatedView;
    }

    public boolean d() {
        return false;
    }
}
