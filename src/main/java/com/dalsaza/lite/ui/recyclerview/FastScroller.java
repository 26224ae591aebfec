/*
 * A view that, on each touch event, maps the finger's height within itself onto an adapter
 * position and jumps the attached list there, writing that position (counted from 1) into an
 * optional label. Touches are consumed only once attachRecyclerView has set a list that has an
 * adapter.
 */
package com.dalsaza.lite.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A handle beside a list: dragging it scrolls the list to that share of its length, and the label
 * shows the position reached.
 */
public class FastScroller extends View {
    private RecyclerView list;
    private TextView label;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachRecyclerView(RecyclerView list, TextView label) {
        this.list = list;
        this.label = label;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || list.getAdapter() == null || getHeight() == 0) {
            return false;
        }
        int count = list.getAdapter().getItemCount();
        // The touch's share of the view height times the item count, clamped to 0..count-1; for
        // example, y 150 on a 300 px view with 40 items gives 20, and with no items the bounds
        // give 0.
        int position = Math.max(0, Math.min(count - 1, (int) (event.getY() / getHeight() * count)));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (label != null) {
            label.setText(String.valueOf(position + 1));
            // The label stays up while the finger moves and hides once it lifts.
            label.setVisibility(event.getActionMasked() == MotionEvent.ACTION_UP ? GONE : VISIBLE);
        }
        return true;
    }
}
