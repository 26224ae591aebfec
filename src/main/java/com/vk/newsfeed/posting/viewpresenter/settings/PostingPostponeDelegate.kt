package com.vk.newsfeed.posting.viewpresenter.settings

import android.content.Context
import android.support.v4.app.FragmentManager
import com.fourmob.datetimepicker.date.CalendarDatePickerDialog
import com.fourmob.datetimepicker.time.RadialTimePickerDialog
import java.util.Calendar
import java.util.Date

/**
 * A date is valid for postponed publishing from now up to 365 days ahead.
 */
internal fun Calendar.isPostponeDateValid() = PostingPostponeDelegate1.isPostponeDateValid(this)

/**
 * Picks the date and time of a postponed post: the date picker, then the time picker, each
 * replacing its part of [completionDate] when the result is valid.
 */
class PostingPostponeDelegate(val context: Context, var completionDate: Date) {

    fun pickDate(fm: FragmentManager): CalendarDatePickerDialog {
        val calendar = Calendar.getInstance().apply { time = completionDate }
        val dialog = CalendarDatePickerDialog.newInstance(DateSetListenerFactory(this).invoke(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        dialog.show(fm, "date")
        return dialog
    }

    fun pickTime(fm: FragmentManager): RadialTimePickerDialog {
        val calendar = Calendar.getInstance().apply { time = completionDate }
        val dialog = RadialTimePickerDialog.newInstance(TimeSetListenerFactory(this).invoke(),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
        dialog.show(fm, "time")
        return dialog
    }
}
