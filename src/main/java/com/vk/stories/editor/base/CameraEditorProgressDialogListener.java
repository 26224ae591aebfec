package com.vk.stories.editor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * Shows a progress dialog while an editor saves, and a toast when it is done.
 */
public class CameraEditorProgressDialogListener {
    private final ProgressDialog dialog;
    private final boolean toast;

    public CameraEditorProgressDialogListener(Context context, boolean toast) {
        this.dialog = new ProgressDialog(context);
        this.toast = toast;
    }

    public void onStart() {
        dialog.show();
    }

    public void onDone(File result) {
        dialog.dismiss();
        if (toast) {
            Toast.makeText(dialog.getContext(), result != null ? result.getName() : "Error", Toast.LENGTH_SHORT).show();
        }
    }
}
