package com.dalsaza.lite

import android.app.Dialog

object ViewUtils {
    /** Dismisses the dialog if it still shows. */
    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }
}
