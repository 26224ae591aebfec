/*
 * The String overload creates a fresh builder and fills it through the appending overload.
 */
package com.vk.core.util

/** Seconds as m:ss, or h:mm:ss from an hour. */
class DurationFormatter {
    fun format(seconds: Int): String = StringBuilder().also { format(seconds, it) }.toString()

    fun format(seconds: Int, out: StringBuilder) {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        // For example, 3725 s gives h=1, m=2, s=5, which prints as 1:02:05, and 125 s prints as
        // 2:05.
        if (h > 0) out.append(h).append(':').append(if (m < 10) "0" else "")
        out.append(m).append(':').append(if (s < 10) "0" else "").append(s)
    }
}
