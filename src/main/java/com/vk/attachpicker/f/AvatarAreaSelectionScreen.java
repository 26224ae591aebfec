package com.vk.attachpicker.f;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalsaza.lite.R;
import com.vk.crop.CropView;

/**
 * Picks the square part of a photo to use as an avatar; "done" returns the photo with the area as
 * fractions of its size (extras cropLeft, cropTop, cropRight, cropBottom).
 */
public class AvatarAreaSelectionScreen extends PickerScreen {

    private final Uri source;
    private Bitmap bitmap;
    private CropView cropView;

    public AvatarAreaSelectionScreen(Uri source) {
        this.source = source;
    }

    @Override
    protected View createView(Activity activity) {
        bitmap = decode(source);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        cropView = new CropView(activity);
        cropView.setBitmap(bitmap, 1f);
        root.addView(cropView);
        LinearLayout bar = new LinearLayout(activity);
        button(bar, R.string.picker_cancel, v -> activity.finish());
        button(bar, R.string.picker_done, new AvatarAreaSelectionScreen$2(this));
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return root;
    }

    static boolean isBusy(AvatarAreaSelectionScreen s) {
        return s.bitmap == null;
    }

    static CropView getCropView(AvatarAreaSelectionScreen s) {
        return s.cropView;
    }

    static Uri getSource(AvatarAreaSelectionScreen s) {
        return s.source;
    }

    static Bitmap getBitmap(AvatarAreaSelectionScreen s) {
        return s.bitmap;
    }

    static float toRelative(AvatarAreaSelectionScreen s, float value, float size) {
        return value / size;
    }
}
