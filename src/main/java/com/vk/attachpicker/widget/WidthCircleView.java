/*
 * A round swatch for a width picker: a filled circle whose radius is the selector's circle radius
 * times this view's scale. A grey outline is added for white swatches, and a ring in the selection
 * colour when highlighted. The stroke paints are static and shared by all instances. The static
 * initialiser reads a colour through Picker.getContext(), so that context must exist before the
 * class is first loaded.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.vk.attachpicker.Picker;
import com.vk.core.util.Screen;

class WidthCircleView extends View {

    private static final int SELECTED_GAP = Screen.dp(2);
    private static final int SELECTED_STROKE_WIDTH = Screen.dp(2);

    private static final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final float scale;
    private boolean selected;

    static {
        outlinePaint.setColor(0xFFC4C8CC);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(Screen.dp(1));

        selectedPaint.setColor(ContextCompat.getColor(Picker.getContext(), 2131100100));
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(SELECTED_STROKE_WIDTH);
    }

    public WidthCircleView(Context context, int color, float scale) {
        super(context);
        // A colour of 0 is fully transparent and would draw nothing, so it is replaced with opaque
        // white.
        this.color = color != 0 ? color : 0xFFFFFFFF;
        this.scale = scale;
        fillPaint.setColor(this.color);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setHighlighted(boolean highlighted) {
        selected = highlighted;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        canvas.drawCircle(centerX, centerY, scale * WidthSelectorView.getCircleRadius(), fillPaint);
        // white circles get an outline so they stay visible
        if (color == 0xFFFFFFFF && !selected) {
            canvas.drawCircle(centerX, centerY, scale * WidthSelectorView.getCircleRadius(), outlinePaint);
        }
        if (selected) {
            // A stroke is centred on its path, so adding half the stroke width puts the ring's
            // inner edge exactly SELECTED_GAP past the fill. With 2dp gap and stroke, the ring is
            // centred 3dp out and begins 2dp from the fill.
            canvas.drawCircle(centerX, centerY, scale * WidthSelectorView.getCircleRadius() + SELECTED_GAP + SELECTED_STROKE_WIDTH / 2, selectedPaint);
        }
    }
}
