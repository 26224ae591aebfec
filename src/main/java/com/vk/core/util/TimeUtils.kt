package com.vk.core.util

import android.text.format.DateUtils
import java.util.Calendar

/** Clock and date helpers. */
object TimeUtils {
    @JvmStatic
    fun currentTimeMillis() = System.currentTimeMillis()

    /** A calendar set to now. */
    @JvmStatic
    fun getCurrentDateCalendar(): Calendar = Calendar.getInstance().apply { timeInMillis = currentTimeMillis() }

    /** A date given in seconds as the app shows it: the time today, else day and month (and year if not this one). */
    @JvmStatic
    fun formatDate(seconds: Int, res: android.content.res.Resources): String = DateUtils.formatDateTime(AppContextHolder.context, seconds * 1000L,
        if (DateUtils.isToday(seconds * 1000L)) DateUtils.FORMAT_SHOW_TIME else DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
}
