package com.vk.core.util

import android.os.SystemClock

/**
 * A lock that opens by itself [timeoutMs] after it was taken.
 */
class TimeoutLock(private val timeoutMs: Long) {
    private var lockedAt = 0L

    fun lock() {
        lockedAt = SystemClock.uptimeMillis()
    }

    fun isLocked() = lockedAt != 0L && SystemClock.uptimeMillis() - lockedAt < timeoutMs
}
