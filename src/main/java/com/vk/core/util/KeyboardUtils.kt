package com.vk.core.util

import android.content.Context
import android.os.ResultReceiver
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /** Hides the soft keyboard of [view]'s window; [receiver] hears the result. */
    @JvmStatic
    fun hideKeyboard(view: View?, receiver: ResultReceiver?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0, receiver)
    }
}
