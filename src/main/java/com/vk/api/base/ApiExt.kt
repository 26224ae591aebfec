package com.vk.api.base

import android.content.Context
import android.widget.Toast
import com.vk.api.sdk.exceptions.VKApiExecutionException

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
