/*
 * Formats a count of seconds as mm:ss, or as h:mm:ss from one hour up; for example 125 gives 02:05
 * and 3725 gives 1:02:05.
 */
package com.vk.voip

object MiscHelper {
    fun formatDuration(duration: Int): String {
        var str: String
        if (duration < 3600) {
            str = String.format("%02d:%02d", duration / 60, duration % 60)
        } else {
            str = String.format("%d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60)
        }
        return str
    }
}
