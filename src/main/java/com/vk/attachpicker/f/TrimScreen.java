package com.vk.attachpicker.f;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.SelectionContext;

import java.io.File;

/**
 * Prepares a video for sending: "done" writes it, at the options' "width" and "height", to a new
 * file that comes back as the result intent's data.
 */
public class TrimScreen extends PickerScreen {

    private final Uri uri;
    private final Bundle options;
    private final Callback callback;

    public TrimScreen(Uri uri, Bundle options, Callback callback) {
        this.uri = uri;
        this.options = options;
        this.callback = callback;
    }

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        root.setClickable(true);
        TextView name = new TextView(activity);
        name.setText(uri.getLastPathSegment());
        root.addView(name, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(activity);
        button(bar, R.string.picker_cancel, v -> close());
        button(bar, R.string.picker_done, v -> new TrimScreen$4(this, activity, new File(uri.getPath()),
                options.getInt("width", 0), options.getInt("height", 0)).execute());
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return root;
    }

    /** Fades out, then (through TrimScreen$3) goes away and tells the callback. */
    @Override
    public void close() {
        animating = true;
        getView().animate().alpha(0f).setDuration(150).setListener(new TrimScreen$3(this)).start();
    }

    static void destroy(TrimScreen s) {
        s.destroy();
    }

    static Callback getCallback(TrimScreen s) {
        return s.callback;
    }

    static void onVideoTrimmed(TrimScreen s, Uri result) {
        ((AttachResulter) s.getActivity()).deliverResult(SelectionContext.createIntent(result));
    }
}
