/*
 * Shows a bitmap in a CropView whose frame has the bitmap's width-to-height ratio, with cancel,
 * reset, rotate and done buttons. Done stops any animation, has crop cut the framed part out of
 * the bitmap, passes that to the listener and closes the screen. Reset puts the view back to its
 * first state through resetState.
 */
package com.vk.attachpicker.f;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalsaza.lite.R;
import com.vk.crop.CropView;
import com.vk.crop.GeometryState;

/**
 * Crops the editor's picture to the frame (the picture's own proportions; "rotate" turns the
 * picture and the frame a quarter left); "done" hands the cut part back to the editor.
 */
public class CropScreen extends PickerScreen {

    public interface Listener {
        void onCropped(Bitmap bitmap);
    }

    private final Bitmap bitmap;
    private final Listener listener;
    private CropView cropView;

    public CropScreen(Bitmap bitmap, Listener listener) {
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        // A clickable root takes any tap its children leave, so the tap does not reach views
        // behind the screen.
        root.setClickable(true);
        cropView = new CropView(activity);
        // The frame ratio is width over height: 4000 by 3000 gives 1.333.
        cropView.setBitmap(bitmap, bitmap.getWidth() / (float) bitmap.getHeight());
        root.addView(cropView);
        LinearLayout bar = new LinearLayout(activity);
        button(bar, R.string.picker_cancel, v -> close());
        button(bar, R.string.picker_reset, new ResetClickListener(this));
        button(bar, R.string.picker_rotate, v -> cropView.rotate());
        button(bar, R.string.picker_done, v -> {
            // The animation is stopped first so that the state and rect read next are final.
            cropView.stopAnimation();
            listener.onCropped(crop(bitmap, cropView.getState(), cropView.getCropController().getCropRect()));
            close();
        });
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return root;
    }

    /** The part of the picture under the frame, turned as the image is turned under it. */
    static Bitmap crop(Bitmap bitmap, GeometryState state, RectF crop) {
        Matrix toBitmap = new Matrix();
        // The geometry matrix maps bitmap pixels to the view, so its inverse maps the frame back
        // onto the bitmap.
        state.createMatrix().invert(toBitmap);
        RectF area = new RectF(crop);
        toBitmap.mapRect(area);
        // Edges are rounded and kept inside the bitmap. A left edge of -2.6 rounds to -3 and
        // becomes 0; a width of 1003.4 rounds to 1003 and shrinks to 1000 on a 1000-wide bitmap.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        Matrix turn = new Matrix();
        // The cut part is turned by the initial rotation plus the user's turns, and createBitmap
        // applies it with filtering.
        turn.setRotate(state.getInitialRotation() + state.getRotation());
        // Sizes are at least 1 because createBitmap rejects a zero width or height.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height), turn, true);
    }

    static void resetState(CropScreen s) {
        // Setting the bitmap again with the same ratio as createView brings back the first frame.
        s.cropView.setBitmap(s.bitmap, s.bitmap.getWidth() / (float) s.bitmap.getHeight());
    }

    static CropView getCropView(CropScreen s) {
        return s.cropView;
    }

    static class ResetClickListener implements View.OnClickListener {
        final CropScreen screen;

        ResetClickListener(CropScreen screen) {
            this.screen = screen;
        }

        /**
         * Reset state and transform, stop any running animation, then recompute the crop from the
         * reset values.
         */
        public void onClick(View view) {
            CropScreen.resetState(this.screen);
            CropScreen.getCropView(this.screen).resetTransform();
            CropScreen.getCropView(this.screen).stopAnimation();
            CropScreen.getCropView(this.screen).updateCrop();
        }
    }
}
