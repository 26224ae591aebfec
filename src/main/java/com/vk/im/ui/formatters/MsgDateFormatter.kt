/*
 * Formats a message timestamp as today, yesterday, this year or older, each with its own resource
 * pattern. Month names come from a resource array. Two calendars, a Date and a FieldPosition are
 * reused across calls, and the lazies use no locking, so calls on one instance must not overlap
 * across threads.
 */
package com.vk.im.ui.formatters

import android.annotation.SuppressLint
import android.content.Context
import com.vk.core.datetime.CalendarUtils
import com.vk.core.network.TimeProvider
import com.vk.im.ui.R
import java.text.DateFormatSymbols
import java.text.FieldPosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@SuppressLint("SimpleDateFormat")
class MsgDateFormatter(context: Context) {

    private val nowCalendar by lazy(LazyThreadSafetyMode.NONE) {
        Calendar.getInstance()
    }
    private val tempCalendar by lazy(LazyThreadSafetyMode.NONE) {
        Calendar.getInstance()
    }
    /**
     * The Date is changed in place on each call; its starting value of 0 is never formatted.
     */
    private val date = Date(0)
    private val fieldPosition = FieldPosition(0)
    private val buffer = StringBuffer()
    private val symbols = DateFormatSymbols().apply {
        months = context.resources.getStringArray(R.array.vkim_months_full_dep)
    }
    private val dfToday by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_today), symbols)
    }
    private val dfYesterday by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_yesterday), symbols)
    }
    private val dfThisYear by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_this_year), symbols)
    }
    private val dfWithYear by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat(context.getString(R.string.vkim_msg_list_time_etc), symbols)
    }

    /**
     * Unlike the dialog formatter, this method does not validate the input and does not reset the
     * FieldPosition. The text is appended to out without clearing it.
     */
    fun formatDate(timeMillis: Long, out: StringBuffer) {
        nowCalendar.timeInMillis = TimeProvider.currentTimeMillis()
        tempCalendar.timeInMillis = timeMillis
        date.time = timeMillis
        // The branches are checked in order and the first match wins. A date from the previous day
        // is therefore reported as yesterday even when it falls in the previous year.
        when {
            CalendarUtils.isSameDay(nowCalendar, tempCalendar) -> dfToday.format(date, out, fieldPosition)
            CalendarUtils.isPreviousDay(nowCalendar, tempCalendar) -> dfYesterday.format(date, out, fieldPosition)
            CalendarUtils.isSameYear(nowCalendar, tempCalendar) -> dfThisYear.format(date, out, fieldPosition)
            else -> dfWithYear.format(date, out, fieldPosition)
        }
    }
}
