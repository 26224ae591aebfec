package com.vk.attachpicker.f;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.vk.attachpicker.util.AsyncTask;
import com.vk.attachpicker.videotrim.VideoTrimmer;
import com.vk.attachpicker.widget.LoadingDialog;
import com.vk.core.util.FileUtils;

import java.io.File;

/**
 * Trims the video off the main thread behind a non-cancelable loading dialog. The result is the
 * output file, or null on failure.
 */
class TrimScreen$4 extends AsyncTask<Void, Void, File> {
    final Activity activity;
    final File file;
    final int width;
    final int height;
    final TrimScreen screen;
    private Dialog dialog;

    TrimScreen$4(TrimScreen screen, Activity activity, File file, int width, int height) {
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
            FileUtils.delete(outputFile);
        }
        return null;
    }

    protected void onPreExecute() {
        this.dialog = LoadingDialog.create(activity, Integer.valueOf(2131822806));
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    @Override
    protected void onPostExecute(File result) {
        LoadingDialog.dismiss(this.dialog);
        // Null means trimming failed: show a short toast (0 is Toast.LENGTH_SHORT) and skip
        // onVideoTrimmed.
        if (result == null) {
            Toast.makeText(activity, 2131822805, 0).show();
            return;
        }
        TrimScreen.onVideoTrimmed(screen, Uri.fromFile(result));
    }
}
