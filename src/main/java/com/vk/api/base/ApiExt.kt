package com.vk.api.base

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.ToastUtils

object ApiExt {
    /**
     * Shows the server's error message as a toast.
     */
    @JvmStatic
    fun showError(e: VKApiExecutionException, context: Context) {
        Toast.makeText(context, e.message ?: "", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Gives the error, then each error of an execute call's inner calls, to [handler] until one is
 * handled; when none is, runs [fallback].
 */
fun VKApiExecutionException.ifHasExtra(handler: (VKApiExecutionException) -> Boolean, fallback: () -> Unit) {
    if (!handler(this) && r()?.any(handler) != true) {
        fallback()
    }
}

/**
 * The error answer itself; any other failure (no network, a bad answer) as an error of code -1.
 */
fun Throwable.asApiError(): VKApiExecutionException = this as? VKApiExecutionException ?: VKApiExecutionException(-1, message)

/**
 * Shows the server's message of an error answer as a toast, or "no connection" for any other failure.
 */
fun Throwable.showToastError() {
    if (this is VKApiExecutionException) {
        ToastUtils.showToast(message)
    } else {
        ToastUtils.showToast(R.string.api_err_connection)
    }
}
