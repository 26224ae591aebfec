package com.vk.music.formatter

import android.content.Context
import com.dalsaza.lite.R

object DurationFormatter {

    /**
     * Seconds as "m:ss", or "h:mm:ss" from an hour on.
     */
    @JvmStatic
    fun format(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }

    /**
     * The spoken form of a duration, e.g. "3 minutes 5 seconds".
     */
    @JvmStatic
    fun formatContentDescription(context: Context, seconds: Int): String {
        val res = context.resources
        val m = seconds / 60
        val s = seconds % 60
        return res.getQuantityString(R.plurals.music_duration_minutes, m, m) + " " +
                res.getQuantityString(R.plurals.music_duration_seconds, s, s)
    }
}
