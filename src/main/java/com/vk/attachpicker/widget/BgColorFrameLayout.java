/*
 * A FrameLayout that remembers the last solid background colour set on it. This lets the
 * BACKGROUND_COLOR Property read and write that colour, for example when an ObjectAnimator
 * animates it.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.util.Property;
import android.widget.FrameLayout;

public class BgColorFrameLayout extends FrameLayout {

    /**
     * The getter returns the stored int, because a View only keeps a background Drawable and
     * cannot report a colour.
     */
    public static final Property<BgColorFrameLayout, Integer> BACKGROUND_COLOR = new Property<BgColorFrameLayout, Integer>(Integer.class, "backgroundColor") {
        @Override
        public Integer get(BgColorFrameLayout object) {
            return object.getBackgroundColor();
        }

        @Override
        public void set(BgColorFrameLayout object, Integer value) {
            object.setBackgroundColor(value);
        }
    };

    private int color;

    public BgColorFrameLayout(Context context) {
        super(context);
    }

    /**
     * Returns 0 until setBackgroundColor has been called.
     */
    public int getBackgroundColor() {
        return color;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        super.setBackgroundColor(color);
    }
}
