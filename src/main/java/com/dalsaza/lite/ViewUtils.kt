package com.dalsaza.lite

import android.app.Dialog
import android.view.View

object ViewUtils {
    /** Dismisses the dialog if it still shows. */
    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }

    /** Makes a view take taps and focus, as a button does. */
    @JvmStatic
    fun setupView(view: View) {
        view.isClickable = true
        view.isFocusable = true
    }
}
