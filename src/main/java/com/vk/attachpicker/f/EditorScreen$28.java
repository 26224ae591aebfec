package com.vk.attachpicker.f;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.SelectionContext;
import com.vk.core.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Saves the edited photo off the main thread behind a loading dialog, then hands the file to the
 * activity as the result.
 */
class EditorScreen$28 extends Thread {
    final EditorScreen screen;
    final Activity activity;

    EditorScreen$28(EditorScreen screen, Activity activity) {
        this.screen = screen;
        this.activity = activity;
    }

    @Override
    public void run() {
        final AtomicReference<Dialog> dialog = new AtomicReference<>();
        activity.runOnUiThread(new EditorScreen$28$1(this, dialog));
        File file = FileUtils.createImageFile();
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap result = EditorScreen.getEditorView(screen).render(screen.bitmap);
            saved = result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            saved = false;
        }
        final boolean ok = saved;
        activity.runOnUiThread(() -> {
            EditorScreen.setCurrentDialog(screen, dialog.get());
            if (dialog.get() != null) {
                dialog.get().dismiss();
            }
            if (ok) {
                ((AttachResulter) activity).deliverResult(SelectionContext.createFileIntent(file));
            } else {
                FileUtils.delete(file);
                Toast.makeText(activity, R.string.picker_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
