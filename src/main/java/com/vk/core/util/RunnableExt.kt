package com.vk.core.util

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs this now when on the main thread, else posts it there.
 */
fun Runnable.asUi() {
    if (Looper.myLooper() == Looper.getMainLooper()) run() else mainHandler.post(this)
}
