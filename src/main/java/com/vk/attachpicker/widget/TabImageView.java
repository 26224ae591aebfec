package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vk.attachpicker.util.Utils;
import com.vk.core.util.Screen;

/**
 * Draws a coloured circle behind its image, with the tab's selection level (0 to 1) setting the
 * circle's colour and size. updateSelection turns ViewPager scroll callbacks into that level, and
 * each change calls invalidate().
 */
public class TabImageView extends ImageView {

    private final int inset = Screen.dp(8);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int startColor;
    private int endColor;
    private float selection;

    public TabImageView(Context context) {
        super(context);
        loadColors(context);
    }

    public TabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public TabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        startColor = ContextCompat.getColor(context, 2131100110);
        endColor = ContextCompat.getColor(context, 2131100111);
    }

    /**
     * While scrolling from page to page + 1, this tab's level falls or rises with the offset.
     * Example with page 2 and offset 0.3: tab 2 gets 0.7, tab 3 gets 0.3, and every other tab gets
     * 0.
     */
    public void updateSelection(int position, int page, float positionOffset) {
        if (position == page) {
            setSelection(1 - positionOffset);
        } else if (position == page + 1) {
            setSelection(positionOffset);
        } else {
            setSelection(0);
        }
    }

    public float getSelection() {
        return selection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is the largest circle that fits inside the padding on both axes, using the
        // larger padding of each pair.
        int radius = Math.min(canvas.getWidth() / 2 - Math.max(getPaddingLeft(), getPaddingRight()),
                canvas.getHeight() / 2 - Math.max(getPaddingTop(), getPaddingBottom()));
        // The shrink offset is interpolated with factor 1 - selection between 0 and inset/2 (4dp),
        // and colour with factor selection between start and end colour. So the shrink falls to 0
        // as selection reaches 1.
        int offset = Utils.lerp(0, inset / 2, 1 - selection);
        int color = Utils.blendColors(startColor, endColor, selection);
        paint.setColor(color);
        // Drawn before super.onDraw so the image appears on top of the circle.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius - offset, paint);
        super.onDraw(canvas);
    }

    public void setSelection(float selection) {
        this.selection = selection;
        invalidate();
    }
}
