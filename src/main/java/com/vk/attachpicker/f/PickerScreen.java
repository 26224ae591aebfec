package com.vk.attachpicker.f;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen step of the picker (viewer, editor, crop, trim, avatar area), shown in the host
 * activity's container above the screen that opened it.
 */
public abstract class PickerScreen {

    private Activity activity;
    private ViewGroup container;
    private View view;
    protected boolean animating;

    protected abstract View createView(Activity activity);

    public void show(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        view = createView(activity);
        view.setTag(this);
        container.addView(view);
    }

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Shows the next screen above this one. */
    public void openScreen(PickerScreen screen) {
        screen.show(activity, container);
    }

    /** Takes the screen off; the one below shows again. */
    public void close() {
        destroy();
    }

    public void destroy() {
        if (view != null && container != null) {
            container.removeView(view);
        }
    }

    /** The picture of a file uri, at most about 2048 px on its longer side. */
    public static Bitmap decode(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }

    /** Adds a text button to a bar. */
    protected static Button button(LinearLayout bar, int text, View.OnClickListener listener) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button);
        return button;
    }
}
