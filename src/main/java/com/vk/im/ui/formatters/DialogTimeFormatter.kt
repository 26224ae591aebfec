/*
 * Formats a server timestamp for the dialog list. It converts the timestamp to local time,
 * compares it with midnight of the current day and picks one of four resource-defined
 * SimpleDateFormat patterns: today, yesterday, this year or older. The result is appended to the
 * caller's buffer. The calendars, the Date and the FieldPosition are reused and changed on every
 * call, and the lazies use no locking, so calls on one instance must not overlap across threads.
 */
package com.vk.im.ui.formatters

import android.annotation.SuppressLint
import android.content.Context
import com.vk.core.network.TimeProvider
import com.vk.im.ui.R
import java.text.DateFormatSymbols
import java.text.FieldPosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@SuppressLint("SimpleDateFormat")
class DialogTimeFormatter(context: Context) {

    private val targetCalendar by lazy(LazyThreadSafetyMode.NONE) {
        Calendar.getInstance()
    }
    private val date = Date()
    private val todayCalendar by lazy(LazyThreadSafetyMode.NONE) {
        Calendar.getInstance()
    }
    private val fieldPosition = FieldPosition(0)
    private val buffer = StringBuffer()
    /**
     * Month names come from the app's resource array instead of the locale, and all four formats
     * share them.
     */
    private val symbols = DateFormatSymbols().apply {
        setMonths(context.resources.getStringArray(R.array.vkim_months_short))
    }
    private val formatToday by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_today), symbols)
    }
    private val formatYesterday by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_yesterday), symbols)
    }
    private val formatIgnoreYear by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_this_year), symbols)
    }
    private val formatWithYear by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_dialogs_list_time_etc), symbols)
    }

    fun formatServerTime(serverTime: Long, out: StringBuffer) {
        // Throws IllegalArgumentException for negative input before any shared state is touched.
        require(serverTime >= 0) { "serverTime must be >= 0. Given: $serverTime" }
        val targetTime = TimeProvider.fromServerTime(serverTime) // Convert from server time
        val todayTime = TimeProvider.currentTimeMillis() // Now

        // Clear field position
        fieldPosition.beginIndex = 0
        fieldPosition.endIndex = 0

        // Prepare calendars
        targetCalendar.timeInMillis = targetTime
        date.time = targetTime
        // Truncating to midnight turns todayCalendar into the lower bound of the "today" group.
        todayCalendar.apply {
            timeInMillis = todayTime
            // Reset to beginning of the day
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // Determine time group
        val todayMillis = todayCalendar.timeInMillis
        // The comparison is strict, so a message stamped exactly at midnight counts as yesterday.
        // For example, at 15:00 a message from 23:00 the previous day fails this test but passes
        // isRecent, because it is later than midnight minus 86,400,000 ms.
        val isToday = targetTime > todayMillis
        val isRecent = targetTime > todayMillis - DAY_MILLIS // Since the start of yesterday
        // This test is reached only for messages older than yesterday, and it compares calendar
        // years only.
        val isThisYear = targetCalendar[Calendar.YEAR] == todayCalendar[Calendar.YEAR]

        // Format date to string
        if (isToday) {
            // Appends without clearing out, so the caller must reset the buffer if it wants only
            // this text.
            formatToday.format(date, out, fieldPosition)
        } else if (isRecent) {
            formatYesterday.format(date, out, fieldPosition)
        } else if (isThisYear) {
            formatIgnoreYear.format(date, out, fieldPosition)
        } else {
            formatWithYear.format(date, out, fieldPosition)
        }
    }

    fun formatLastSeen(lastSeen: Long, out: StringBuffer) {
        require(lastSeen >= 0) { "lastSeen must be >= 0. Given: $lastSeen" }
        // Unlike formatServerTime, this method clears the buffer first.
        out.setLength(0)
        TimeAgoFormatter.format(lastSeen, out)
        // The separator is added only when TimeAgoFormatter wrote something, so an empty result
        // stays empty.
        if (out.isNotEmpty()) {
            out.insert(0, " \u00B7 ") // Dot
        }
    }

    companion object {
        /**
         * One day is 86,400,000 ms.
         */
        private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}
