/*
 * A horizontal row of colour circles, one ColorSelectorItem per COLORS entry. A tap selects that
 * item and reports its colour to the Listener. Selecting animates the previous item's progress to
 * 0 and the new one's to 1 over 150 ms through the PROGRESS property. Progress scales each circle
 * between 60% and 100% of its full radius. The third colour starts selected, and the constructor
 * reports nothing to the listener.
 */
package com.vk.attachpicker.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Property;
import android.view.View;
import android.widget.LinearLayout;

import com.vk.core.util.Screen;

/**
 * A row of brush colours; the chosen one grows (its progress animates to 1).
 */
public class ColorSelectorView extends LinearLayout {

    public interface Listener {
        void onColorSelected(int color);
    }

    /**
     * Order matters: index 2 is the default selection.
     */
    public static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE64646, 0xFFFFA000, 0xFF4BB34B, 0xFF5181B8};

    /** One colour circle. */
    public static class ColorSelectorItem extends View {
        static final Property<ColorSelectorItem, Float> PROGRESS = new ProgressProperty(Float.class, "progress");
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * 0 draws the small unselected circle and 1 the full selected one; ObjectAnimator moves it
         * between them through PROGRESS.
         */
        private float progress;

        public ColorSelectorItem(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        public int getColor() {
            return paint.getColor();
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            // Radius is r*(0.6+0.4*progress); in a 36x36 px item r is 18, giving 10.8 at progress
            // 0 and 18 at 1.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * (0.6f + 0.4f * progress), paint);
        }

        static final class ProgressProperty extends Property<ColorSelectorView.ColorSelectorItem, Float> {
            ProgressProperty(Class<Float> type, String name) {
                super(type, name);
            }

            @Override
            public Float get(ColorSelectorView.ColorSelectorItem item) {
                return item.getProgress();
            }

            @Override
            public void set(ColorSelectorView.ColorSelectorItem item, Float value) {
                // A null value would throw when it is unboxed.
                item.setProgress(value.floatValue());
            }
        }
    }

    private ColorSelectorItem selected;

    public ColorSelectorView(Context context, final Listener listener) {
        super(context);
        for (int color : COLORS) {
            final ColorSelectorItem item = new ColorSelectorItem(context, color);
            item.setOnClickListener(v -> {
                select(item);
                listener.onColorSelected(item.getColor());
            });
            addView(item, new LayoutParams(Screen.dp(36), Screen.dp(36)));
        }
        // The default selection animates in like a tap but doesn't call the listener.
        select((ColorSelectorItem) getChildAt(2));
    }

    public int getSelectedColor() {
        // Not null after construction, because the constructor always selects an item.
        return selected.getColor();
    }

    private void select(ColorSelectorItem item) {
        if (selected != null) {
            ObjectAnimator.ofFloat(selected, ColorSelectorItem.PROGRESS, 0f).setDuration(150).start();
        }
        selected = item;
        ObjectAnimator.ofFloat(item, ColorSelectorItem.PROGRESS, 1f).setDuration(150).start();
    }
}
