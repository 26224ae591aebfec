package com.vk.newsfeed.posting.viewpresenter.settings

import android.content.Context
import android.support.v4.app.FragmentManager
import com.fourmob.datetimepicker.date.CalendarDatePickerDialog
import com.fourmob.datetimepicker.time.RadialTimePickerDialog
import com.vk.core.util.TimeUtils
import java.util.Calendar
import java.util.Date

/** A date from now up to a year ahead (see [PostponeDateValidator]). */
fun Calendar.isPostponeDateValid() = PostponeDateValidator.isPostponeDateValid(this)

/**
 * The editor's scheduled publishing: the chosen [completionDate], changed through the date and
 * time pickers; [onChanged] hears each accepted change.
 */
class PostingPostponeDelegate(val context: Context, private val onChanged: (Date) -> Unit) {

    var completionDate: Date = Date(TimeUtils.currentTimeMillis() + DEFAULT_DELAY_MS)
        set(value) {
            field = value
            onChanged(value)
        }

    fun pickDate(fm: FragmentManager) {
        val c = TimeUtils.getCurrentDateCalendar().apply { time = completionDate }
        CalendarDatePickerDialog.newInstance(DateSetListenerFactory(this).invoke(),
            c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show(fm, "postpone_date")
    }

    fun pickTime(fm: FragmentManager) {
        val c = TimeUtils.getCurrentDateCalendar().apply { time = completionDate }
        RadialTimePickerDialog.newInstance(TimeSetListenerFactory(this).invoke(),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)).show(fm, "postpone_time")
    }

    companion object {
        /** A new schedule starts an hour ahead. */
        const val DEFAULT_DELAY_MS = 60 * 60 * 1000L
    }
}
