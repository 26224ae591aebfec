/*
 * A SwipeRefreshLayout that decides whether its content can scroll up by searching its own view
 * tree for the first AdapterView, ScrollView or RecyclerView and asking that view. If none is
 * found, it reports that it cannot scroll up, which lets the pull-to-refresh gesture begin.
 * setReversed does nothing.
 */
package com.vk.core.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class RecursiveSwipeRefreshLayout extends SwipeRefreshLayout implements ISwipeRefreshLayout {
    public void setReversed(boolean reversed) {
    }

    public RecursiveSwipeRefreshLayout(Context context) {
        super(context);
    }

    public RecursiveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The search is depth-first, checking a view before its children and children in index order,
     * so the first match wins; a view that is neither scrollable nor a ViewGroup yields null.
     */
    public static View findScrollableChild(View root) {
        if (root instanceof AdapterView || root instanceof ScrollView || root instanceof RecyclerView) {
            return root;
        } else if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = findScrollableChild(vg.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }

    private boolean canScrollUp(ViewGroup viewGroup) {
        View scrollableChild = findScrollableChild(viewGroup);
        // Direction -1 asks whether the view can still scroll toward its top.
        return null != scrollableChild && ViewCompat.canScrollVertically(scrollableChild, -1);
    }

    @Override
    public boolean canChildScrollUp() {
        return canScrollUp(this);
    }
}
