package com.vk.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap under a fixed crop frame; the image is dragged and pinched under it and always
 * moves back to cover the frame. Works in crop space, where the frame is CROP_WIDTH wide.
 */
public class CropView extends View {

    private final CropController controller = new CropController();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private GeometryState state;
    private float cropAspect = 1.0f;
    private float lastX;
    private float lastY;
    private ValueAnimator animator;

    public CropView(Context context) {
        super(context);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4.0f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float s = Math.min(detector.getScaleFactor(), state.getMaxScale() / state.getScale());
                state.scale(s, toCrop(detector.getFocusX()), toCrop(detector.getFocusY()));
                invalidate();
                return true;
            }
        });
    }

    /**
     * Shows the bitmap with a frame of the given width / height ratio.
     */
    public void setBitmap(Bitmap bitmap, float cropAspect) {
        this.bitmap = bitmap;
        this.cropAspect = cropAspect;
        state = new GeometryState(bitmap.getWidth(), bitmap.getHeight());
        resetTransform();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public GeometryState getState() {
        return state;
    }

    public CropController getCropController() {
        return controller;
    }

    /** Fits the image to the frame again, unrotated. */
    public void resetTransform() {
        fit(0);
    }

    /**
     * Turns the image a quarter turn to the left, the frame with it (its sides swap), and fits the
     * image to the turned frame, as a reset does.
     */
    public void rotate() {
        cropAspect = 1.0f / cropAspect;
        fit(Math.round(state.getInitialRotation() + state.getRotation() - 90.0f) % 360);
    }

    /** Fits the image, turned by the given degrees, to the frame. */
    private void fit(int rotation) {
        stopAnimation();
        state.initialize(CropUtils.createCropArea((int) CropConsts.CROP_WIDTH, (int) (CropConsts.CROP_WIDTH / cropAspect)),
                new MinimumScaleFinder(), rotation);
        invalidate();
    }

    /** Ends a running move at once, at its end. */
    public void stopAnimation() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
    }

    /** Moves the image (animated) so that it covers the frame again. */
    public void updateCrop() {
        stopAnimation();
        RectF crop = controller.getCropRect();
        RectF image = controller.getImageRect();
        final float s = Math.max(1.0f, Math.max(crop.width() / image.width(), crop.height() / image.height()));
        Matrix m = new Matrix();
        m.setScale(s, s, crop.centerX(), crop.centerY());
        m.mapRect(image);
        final float dx = image.left > crop.left ? crop.left - image.left : image.right < crop.right ? crop.right - image.right : 0;
        final float dy = image.top > crop.top ? crop.top - image.top : image.bottom < crop.bottom ? crop.bottom - image.bottom : 0;
        if (s == 1.0f && dx == 0 && dy == 0) {
            return;
        }
        final GeometryState start = new GeometryState(state.getWidth(), state.getHeight());
        start.copyFrom(state);
        final float cx = crop.centerX();
        final float cy = crop.centerY();
        animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                state.copyFrom(start);
                state.scale(1.0f + (s - 1.0f) * f, cx, cy);
                state.translate(dx * f, dy * f);
                invalidate();
            }
        });
        animator.start();
    }

    private float viewScale() {
        return getWidth() == 0 ? 1.0f : getWidth() / CropConsts.CROP_WIDTH;
    }

    private float toCrop(float v) {
        return v / viewScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress()) {
                    state.translate(toCrop(event.getX() - lastX), toCrop(event.getY() - lastY));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateCrop();
                break;
        }
        int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(keep);
        lastY = event.getY(keep);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.scale(viewScale(), viewScale());
        canvas.drawBitmap(bitmap, state.createMatrix(), null);
        RectF crop = controller.getCropRect();
        canvas.drawRect(0, crop.bottom, CropConsts.CROP_WIDTH, toCrop(getHeight()), dimPaint);
        canvas.drawRect(crop, framePaint);
        canvas.restore();
    }

    /**
     * The frame and the image's bounds, in crop space; each call returns a new rect.
     */
    public class CropController {
        public RectF getCropRect() {
            return new RectF(0, 0, CropConsts.CROP_WIDTH, CropConsts.CROP_WIDTH / cropAspect);
        }

        public RectF getImageRect() {
            RectF rect = new RectF(0, 0, state.getWidth(), state.getHeight());
            state.createMatrix().mapRect(rect);
            return rect;
        }
    }
}
