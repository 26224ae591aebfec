package com.vk.analytics.eventtracking

import android.util.Log

/** The app's event and error log; events and exceptions go to the device log. */
object VkTracker {
    private const val TAG = "VkTracker"

    fun trackEvent(name: String) {
        Log.i(TAG, name)
    }

    fun logException(th: Throwable) {
        Log.e(TAG, th.message, th)
    }
}
