package com.vk.lists;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager without predictive item animations.
 */
class RecyclerPaginatedView$4 extends LinearLayoutManager {
    final RecyclerPaginatedView paginatedView;

    RecyclerPaginatedView$4(RecyclerPaginatedView paginatedView, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.paginatedView = paginatedView;
    }

    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
