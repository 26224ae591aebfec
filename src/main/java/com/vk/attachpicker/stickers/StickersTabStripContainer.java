package com.vk.attachpicker.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vk.core.util.Screen;

/**
 * Clips its children to a horizontal pill shape: on each resize a rounded rectangle is rebuilt,
 * and draw() clips to it before anything is painted. The pill is vertically centred, inset by the
 * side padding, and its corner radius is half its height, so both ends are semicircles.
 */
public class StickersTabStripContainer extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    private final int cornerRadius = Screen.dp(48) / 2;

    public StickersTabStripContainer(Context context) {
        super(context);
        setup();
    }

    public StickersTabStripContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public StickersTabStripContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        // A FrameLayout that will not draw has its draw() skipped, so this is needed for the clip
        // in the override below to run.
        setWillNotDraw(false);
        int padding = Screen.dp(4);
        setPadding(padding, padding, padding, 0);
        // Path clipping is not supported with hardware acceleration before API 18, so older
        // devices fall back to a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.rewind();
        // Example with h = 56dp: the band runs from 4dp to 52dp, 48dp tall, and spans the width
        // minus the 4dp side paddings.
        bounds.set(getPaddingLeft(), h / 2 - cornerRadius, w - getPaddingRight(), h / 2 + cornerRadius);
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }
}
