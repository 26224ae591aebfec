/*
 * Clips its children's drawing to the strip right of clipLeft. Changes go through static setters
 * that store the value and invalidate. CLIP_LEFT lets an animator drive the value, setting both
 * the current and the target clip on each step.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Property;
import android.widget.FrameLayout;

/**
 * A frame that hides its content left of clipLeft; CLIP_LEFT animates it.
 */
public class ClippingView extends FrameLayout {

    public static final Property<ClippingView, Integer> CLIP_LEFT = new ClipLeftProperty(Integer.class, "clipLeft");

    /**
     * Pixels hidden from the left edge; 0 shows everything, and a value at or past the width hides
     * all children.
     */
    private int clipLeft;
    /**
     * Written only through setTargetClipLeft, which CLIP_LEFT's setter calls with the same value
     * it gives clipLeft.
     */
    private int targetClipLeft;

    public ClippingView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public int getClipLeft() {
        return clipLeft;
    }

    public int getTargetClipLeft() {
        return targetClipLeft;
    }

    static void setClipLeftInternal(ClippingView view, int clipLeft) {
        view.clipLeft = clipLeft;
        // Invalidating makes dispatchDraw run again with the new clip.
        view.invalidate();
    }

    static void setTargetClipLeft(ClippingView view, int clipLeft) {
        view.targetClipLeft = clipLeft;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the clip from reaching drawing that follows on the same canvas.
        canvas.save();
        // With clipLeft 100 on a 400-px-wide view, children show only in x from 100 to 400.
        canvas.clipRect(clipLeft, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    static final class ClipLeftProperty extends Property<ClippingView, Integer> {
        ClipLeftProperty(Class<Integer> type, String name) {
            super(type, name);
        }

        @Override
        public Integer get(ClippingView view) {
            return view.getClipLeft();
        }

        @Override
        public void set(ClippingView view, Integer value) {
            // Sets both the current and the target clip so they agree after each animated step.
            ClippingView.setClipLeftInternal(view, value);
            ClippingView.setTargetClipLeft(view, value);
            view.invalidate();
        }
    }
}
