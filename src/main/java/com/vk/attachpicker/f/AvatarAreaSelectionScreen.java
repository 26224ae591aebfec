/*
 * Lets the user pick an area of one photo in a crop view and returns it through the hosting
 * activity. The bitmap decoded in createView feeds both the crop view and, when there is no source
 * uri, a new JPEG file. The done listener reads the crop and image rectangles, turns the crop into
 * fractions of the image's width and height, and hands an intent to the activity's deliverResult.
 * Any failure on that path shows a toast and delivers nothing.
 */
package com.vk.attachpicker.f;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.SelectionContext;
import com.vk.core.util.FileUtils;
import com.vk.crop.CropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks the square part of a photo to use as an avatar; "done" returns the photo with the area as
 * fractions of its size (extras cropLeft, cropTop, cropRight, cropBottom).
 */
public class AvatarAreaSelectionScreen extends PickerScreen {

    /**
     * When not null, the result intent points at this uri, and the bitmap is not written to a
     * file.
     */
    private final Uri source;
    private Bitmap bitmap;
    private CropView cropView;

    public AvatarAreaSelectionScreen(Uri source) {
        this.source = source;
    }

    @Override
    protected View createView(Activity activity) {
        // The field stays null until this runs, so the done button ignores taps until the view is
        // built.
        bitmap = decode(source);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        cropView = new CropView(activity);
        cropView.setBitmap(bitmap, 1f);
        root.addView(cropView);
        LinearLayout bar = new LinearLayout(activity);
        // Cancel finishes the activity without setting a result here.
        button(bar, R.string.picker_cancel, v -> activity.finish());
        button(bar, R.string.picker_done, new DoneClickListener(this));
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

    /**
     * Expects the already shifted rectangles, where size is the image's width or height: a crop
     * edge 100 on an image 400 wide gives 0.25.
     */
    static float toRelative(AvatarAreaSelectionScreen s, float value, float size) {
        return value / size;
    }

    static class DoneClickListener implements View.OnClickListener {
        final AvatarAreaSelectionScreen screen;

        DoneClickListener(AvatarAreaSelectionScreen screen) {
            this.screen = screen;
        }

        public void onClick(View view) {
            if (AvatarAreaSelectionScreen.isBusy(this.screen)) {
                return;
            }
            // Stops the crop view's animation first, so the rectangles are read at rest.
            AvatarAreaSelectionScreen.getCropView(this.screen).stopAnimation();
            Activity activity = this.screen.getActivity();
            // Without an activity there is nothing to deliver the result to, so the tap is
            // dropped.
            if (null == activity) {
                return;
            }
            try {
                RectF cropRect = AvatarAreaSelectionScreen.getCropView(this.screen).getCropController().getCropRect();
                RectF imageRect = AvatarAreaSelectionScreen.getCropView(this.screen).getCropController().getImageRect();
                // Shifts both rectangles so the image starts at 0,0. An image spanning 100 to 500
                // with a crop edge at 200 becomes 0 to 400 with the edge at 100, so right and
                // bottom then equal the image's width and height.
                float dx = -imageRect.left;
                float dy = -imageRect.top;
                cropRect.left += dx;
                cropRect.top += dy;
                cropRect.right += dx;
                cropRect.bottom += dy;
                imageRect.left += dx;
                imageRect.top += dy;
                imageRect.right += dx;
                imageRect.bottom += dy;
                FileOutputStream stream;
                Intent intent;
                if (AvatarAreaSelectionScreen.getSource(this.screen) != null) {
                    intent = SelectionContext.createIntent(AvatarAreaSelectionScreen.getSource(this.screen));
                } else {
                    // Writes the bitmap as a JPEG at quality 86. A failed compress throws, which
                    // aborts the selection, and the stream is closed in either case.
                    File file = FileUtils.createImageFile();
                    stream = new FileOutputStream(file);
                    try {
                        // compression errors abort the selection, the file is not used
                        if (!AvatarAreaSelectionScreen.getBitmap(this.screen).compress(Bitmap.CompressFormat.JPEG, 86, stream)) {
                            throw new IOException("JPEG not written");
                        }
                    } finally {
                        stream.close();
                    }
                    intent = SelectionContext.createFileIntent(file);
                }
                // The four extras are fractions of the shown image's size, so 0 to 1 for a crop
                // inside the image.
                intent.putExtra("cropLeft", AvatarAreaSelectionScreen.toRelative(this.screen, cropRect.left, imageRect.right));
                intent.putExtra("cropTop", AvatarAreaSelectionScreen.toRelative(this.screen, cropRect.top, imageRect.bottom));
                intent.putExtra("cropRight", AvatarAreaSelectionScreen.toRelative(this.screen, cropRect.right, imageRect.right));
                intent.putExtra("cropBottom", AvatarAreaSelectionScreen.toRelative(this.screen, cropRect.bottom, imageRect.bottom));

                ((AttachResulter) activity).deliverResult(intent);
            } catch (Exception e) {
                // Any exception ends up here, including the IOException from compress, so the user
                // sees a toast and the screen stays open.
                Toast.makeText(activity, 2131822783, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
