/*
 * Compares calendar dates by era, year and day of year.
 */
package com.vk.core.datetime

import java.util.Calendar

object CalendarUtils {
    @JvmStatic
    fun isSameYear(a: Calendar, b: Calendar) = a[Calendar.ERA] == b[Calendar.ERA] && a[Calendar.YEAR] == b[Calendar.YEAR]

    @JvmStatic
    fun isSameDay(a: Calendar, b: Calendar) = isSameYear(a, b) && a[Calendar.DAY_OF_YEAR] == b[Calendar.DAY_OF_YEAR]

    /** Whether [b] is the day before [now]. */
    @JvmStatic
    fun isPreviousDay(now: Calendar, b: Calendar): Boolean {
        // Cloned so the caller's calendar stays unchanged; adding -1 day rolls back to the
        // previous year on January 1.
        val day = now.clone() as Calendar
        day.add(Calendar.DAY_OF_YEAR, -1)
        return isSameDay(day, b)
    }
}
