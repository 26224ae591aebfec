/*
 * Animates a view's layout size from a start width and height to an end width and height over 300
 * ms. Each frame writes the interpolated size into the view's layout params and requests layout.
 * Cancelling clears the listener first, so the cancelled run reports to no listener. Two
 * animations are equal when all four sizes match and their views are equal.
 */
package com.vk.core.a;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private final View view;
    private final int fromWidth;
    private final int fromHeight;
    private final int toWidth;
    private final int toHeight;

    /**
     * Creates a resize Animation on the specified {@code View}
     */
    public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        this.toHeight = toHeight;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.fromWidth = fromWidth;
        this.view = view;
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear interpolation: with fromHeight 100, toHeight 300 and interpolatedTime 0.5, height
        // is 200 × 0.5 + 100 = 200.
        float height = (toHeight - fromHeight) * interpolatedTime + fromHeight;
        float width = (toWidth - fromWidth) * interpolatedTime + fromWidth;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The int casts truncate toward zero, so a 199.7 step becomes 199.
        params.height = (int) height;
        params.width = (int) width;
        view.requestLayout();
    }

    @Override
    public void cancel() {
        setAnimationListener(null);
        super.cancel();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResizeAnimation that = (ResizeAnimation) o;

        if (Float.compare(that.toHeight, toHeight) != 0) return false;
        if (Float.compare(that.fromHeight, fromHeight) != 0) return false;
        if (Float.compare(that.toWidth, toWidth) != 0) return false;
        if (Float.compare(that.fromWidth, fromWidth) != 0) return false;
        return view != null ? view.equals(that.view) : that.view == null;

    }
}
