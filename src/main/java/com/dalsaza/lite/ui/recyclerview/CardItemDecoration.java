package com.dalsaza.lite.ui.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces list rows as cards: each row gets the padding around it (not above the first row when
 * the list already starts padded).
 */
public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean padFirst;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public CardItemDecoration(Object background, boolean padFirst) {
        this.padFirst = padFirst;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        outRect.set(left, first && !padFirst ? 0 : top, right, bottom);
    }
}
