package com.vk.im.ui.formatters

import com.vk.core.network.TimeProvider

/** How long ago a server time was, in short English words. */
object TimeAgoFormatter {
    /** Appends nothing for 0 (unknown). */
    @JvmStatic
    fun format(serverTime: Long, out: StringBuffer) {
        if (serverTime <= 0) return
        val mins = (TimeProvider.currentTimeMillis() - TimeProvider.fromServerTime(serverTime)) / 60000
        out.append(when {
            mins < 1 -> "just now"
            mins < 60 -> "$mins min ago"
            mins < 24 * 60 -> "${mins / 60} h ago"
            else -> "${mins / (24 * 60)} d ago"
        })
    }
}
