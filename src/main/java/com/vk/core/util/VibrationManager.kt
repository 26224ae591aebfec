/*
 * Vibrates for 30 ms through the system vibrator, and does nothing when that service is not
 * available.
 */
package com.vk.core.util

import android.content.Context
import android.os.Vibrator

/** A short vibration as feedback. */
object VibrationManager {
    @JvmStatic
    fun vibrate() {
        (AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(30)
    }
}
