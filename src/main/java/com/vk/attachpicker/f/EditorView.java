package com.vk.attachpicker.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's picture; while active, a finger draws on it in the brush colour and width.
 */
public class EditorView extends ImageView {

    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean active;
    private android.view.View overlay;
    private android.graphics.ColorMatrix filter;

    public EditorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFE64646);
        paint.setStrokeWidth(12f);
    }

    /** Colour and width of the strokes drawn from now on (strokes drawn before keep theirs). */
    public void setBrush(int color, float width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** A view of this one's size (the stickers) drawn over the picture by render. */
    public void setOverlay(android.view.View overlay) {
        this.overlay = overlay;
    }

    /** The colour filter the picture is shown and saved with; null for none. */
    public void setFilter(android.graphics.ColorMatrix filter) {
        this.filter = filter;
        setColorFilter(filter == null ? null : new android.graphics.ColorMatrixColorFilter(filter));
    }

    public android.graphics.ColorMatrix getFilter() {
        return filter;
    }

    public boolean isActive() {
        return active;
    }

    public int getPathCount() {
        return paths.size();
    }

    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            paths.add(path);
            paints.add(new Paint(paint));
        } else if (!paths.isEmpty()) {
            paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /** A copy of the picture with the drawing on it, in the picture's own pixels. */
    public Bitmap render(Bitmap picture) {
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        if (filter != null) {
            Paint filtered = new Paint(Paint.FILTER_BITMAP_FLAG);
            filtered.setColorFilter(new android.graphics.ColorMatrixColorFilter(filter));
            canvas.drawBitmap(picture, 0, 0, filtered);
        }
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        canvas.concat(toPicture);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        if (overlay != null) {
            overlay.draw(canvas);
        }
        return result;
    }
}
