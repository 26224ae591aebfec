/*
 * Builds the date-picker callback for the postpone delegate. The picked day is merged into the
 * current completion date, and the result replaces it only if isPostponeDateValid accepts it.
 */
package com.vk.newsfeed.posting.viewpresenter.settings

import com.fourmob.datetimepicker.date.CalendarDatePickerDialog
import com.squareup.timessquare.R
import com.vk.core.util.AppContextHolder
import com.vk.core.util.TimeUtils
import com.vk.core.util.ToastUtils
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

internal class DateSetListenerFactory(private val outer : PostingPostponeDelegate) : (() -> CalendarDatePickerDialog.b) {

    override fun invoke(): CalendarDatePickerDialog.b {
        return object : CalendarDatePickerDialog.b {
            override fun a(view: CalendarDatePickerDialog?, year: Int, month: Int, day: Int) {
                val calendar = TimeUtils.getCurrentDateCalendar().apply {
                    // Starting from the completion date keeps its time of day, so only the year,
                    // month and day change.
                    time = outer.completionDate
                    set(year, month, day)
                }
                // On rejection, a toast shows the range from today to 365 days ahead in medium
                // date style, and the completion date stays unchanged.
                if (!(calendar.isPostponeDateValid()) ) {
                    val now = TimeUtils.currentTimeMillis()
                    val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
                    ToastUtils.showToast(AppContextHolder.context.getString(R.string.invalid_date,
                        format.format(Date(now)), format.format(Date(now + TimeUnit.DAYS.toMillis(365)))))
                    return
                }
                outer.completionDate = calendar.time
            }

        }
    }
}
