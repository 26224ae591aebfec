package com.vk.attachpicker.f;

import android.content.DialogInterface;

class EditorScreen$30 implements DialogInterface.OnDismissListener {
    final EditorScreen screen;

    EditorScreen$30(EditorScreen screen) {
        this.screen = screen;
    }

    /**
     * When the dialog closes, fade the controls back in over 200 ms and clear the current dialog.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        EditorScreen.getControlsView(this.screen).animate().alpha(1.0f).setDuration(200L).start();
        EditorScreen.setCurrentDialog(this.screen, null);
    }
}
