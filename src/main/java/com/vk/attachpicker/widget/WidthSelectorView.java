package com.vk.attachpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.vk.core.util.Screen;

/**
 * Brush widths as circles of growing size; a tap chooses one.
 */
public class WidthSelectorView extends LinearLayout {

    public interface Listener {
        void onWidthSelected(float width);
    }

    public static final float[] WIDTHS = {4f, 8f, 16f, 28f};

    public WidthSelectorView(Context context, final Listener listener) {
        super(context);
        for (final float width : WIDTHS) {
            WidthCircleView circle = new WidthCircleView(context, 0xFFFFFFFF, width / WIDTHS[WIDTHS.length - 1]);
            circle.setOnClickListener(v -> {
                for (int i = 0; i < getChildCount(); i++) {
                    ((WidthCircleView) getChildAt(i)).setHighlighted(getChildAt(i) == v);
                }
                listener.onWidthSelected(Screen.dpFloat(width));
            });
            addView(circle, new LayoutParams(Screen.dp(36), Screen.dp(36)));
        }
    }

    /** The radius of the widest brush's circle; the others are scaled down from it. */
    static float getCircleRadius() {
        return Screen.dpFloat(14f);
    }
}
