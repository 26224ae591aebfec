/*
 * Before measuring, one of the two measure specs is rewritten as exactly the other side times the
 * ratio, then FrameLayout measures the children as usual. Each setter requests a layout so a
 * change applies at once. A ratio of 0 (the default) or below leaves both specs as given.
 */
package com.dalsaza.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width times the ratio (orientation 0), or whose width follows
 * its height (orientation 1).
 */
public class RatioFrameLayout extends FrameLayout {
    private float ratio;
    private int orientation;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && orientation == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 360 and a ratio of 0.5625 give an exact height of 203 (202.5
            // rounded).
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * ratio), MeasureSpec.EXACTLY);
        } else if (ratio > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
