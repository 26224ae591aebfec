/*
 * Shows a video's file name on a black layer over the screen beneath, with cancel and done
 * buttons. Done runs a TrimTask: a non-cancelable loading dialog, VideoTrimmer in doInBackground
 * writing a new video file at the options' width and height, then either an error toast or the new
 * file's uri handed to the host activity. Cancel fades the view out, and FadeOutListener then
 * removes it.
 */
package com.vk.attachpicker.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.Picker;
import com.vk.attachpicker.SelectionContext;
import com.vk.attachpicker.util.AsyncTask;
import com.vk.attachpicker.videotrim.VideoTrimmer;
import com.vk.attachpicker.widget.LoadingDialog;
import com.vk.core.util.FileUtils;

import java.io.File;

/**
 * Prepares a video for sending: "done" writes it, at the options' "width" and "height", to a new
 * file that comes back as the result intent's data.
 */
public class TrimScreen extends PickerScreen {

    /**
     * Read with getPath as a local file path, both for the name shown and for the trim input.
     */
    private final Uri uri;
    /**
     * Supplies "width" and "height" to the trim; a missing key gives 0.
     */
    private final Bundle options;
    /**
     * Told onFinished once a closed screen has been removed; may be null.
     */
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
        // Clickable so that touches on this layer don't reach the screen beneath.
        root.setClickable(true);
        TextView name = new TextView(activity);
        name.setText(uri.getLastPathSegment());
        root.addView(name, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(activity);
        button(bar, R.string.picker_cancel, v -> close());
        button(bar, R.string.picker_done, v -> new TrimTask(this, activity, new File(uri.getPath()),
                options.getInt("width", 0), options.getInt("height", 0)).execute());
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return root;
    }

    /** Fades out, then (through FadeOutListener) goes away and tells the callback. */
    @Override
    public void close() {
        // Set before the fade and not cleared here, so isAnimating stays true once closing has
        // begun.
        animating = true;
        getView().animate().alpha(0f).setDuration(150).setListener(new FadeOutListener(this)).start();
    }

    static void destroy(TrimScreen s) {
        s.destroy();
    }

    static Callback getCallback(TrimScreen s) {
        return s.callback;
    }

    /**
     * The host activity has to implement AttachResulter, or this cast throws; the new file's uri
     * goes back inside the intent built by SelectionContext.createIntent.
     */
    static void onVideoTrimmed(TrimScreen s, Uri result) {
        ((AttachResulter) s.getActivity()).deliverResult(SelectionContext.createIntent(result));
    }

    static class FadeOutListener extends AnimatorListenerAdapter {
        final TrimScreen screen;

        FadeOutListener(TrimScreen screen) {
            this.screen = screen;
        }

        public void onAnimationEnd(Animator animator) {
            // Removal and the callback run 16 ms after the fade ends, posted through Picker.
            Picker.postDelayed(new Runnable() {
                public void run() {
                    TrimScreen.destroy(screen);
                    if (TrimScreen.getCallback(screen) != null)
                        TrimScreen.getCallback(screen).onFinished();
                }
            }, 16L);
        }
    }

    static class TrimTask extends AsyncTask<Void, Void, File> {
        final Activity activity;
        final File file;
        final int width;
        final int height;
        final TrimScreen screen;
        private Dialog dialog;

        TrimTask(TrimScreen screen, Activity activity, File file, int width, int height) {
            this.screen = screen;
            this.activity = activity;
            this.file = file;
            this.width = width;
            this.height = height;
        }

        @Override
        protected File doInBackground(Void[] params) {
            File outputFile = FileUtils.createVideoFile();
            try {
                VideoTrimmer.trim(file, outputFile, width, height);
                return outputFile;
            } catch (Exception e) {
                Log.d("tmp", "", e);
                // A failed trim leaves no partial output behind; returning null tells
                // onPostExecute to show the error toast.
                FileUtils.delete(outputFile);
            }
            return null;
        }

        protected void onPreExecute() {
            // Not cancelable, so the user waits on the dialog until onPostExecute dismisses it.
            this.dialog = LoadingDialog.create(activity, Integer.valueOf(2131822806));
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected void onPostExecute(File result) {
            LoadingDialog.dismiss(this.dialog);
            // On failure the screen stays open, so done can be tapped again.
            if (result == null) {
                Toast.makeText(activity, 2131822805, 0).show();
                return;
            }
            TrimScreen.onVideoTrimmed(screen, Uri.fromFile(result));
        }
    }
}
