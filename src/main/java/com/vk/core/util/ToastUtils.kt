package com.vk.core.util

import android.support.annotation.StringRes

/**
 * Short toasts over the application context, shown on the main thread.
 */
object ToastUtils {

    @JvmStatic
    fun showToast(@StringRes message: Int) {
        AppContextHolder.context.showToastResourceWithDuration(message)
    }

    @JvmStatic
    fun showToast(message: CharSequence?) {
        AppContextHolder.context.showToast(message)
    }
}
