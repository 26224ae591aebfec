package com.vk.attachpicker.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and a message.
 */
public class LoadingDialog {

    public static Dialog create(Activity activity, Integer message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new ProgressBar(activity));
        if (message != null) {
            TextView text = new TextView(activity);
            text.setText(message);
            layout.addView(text);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        return dialog;
    }

    /** Dismisses the dialog if it is showing; null does nothing. */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
