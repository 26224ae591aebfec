/*
 * Builds the time-picker callback for the postpone delegate. The picked hour and minute are merged
 * into the completion date, which is stored only if isPostponeDateValid accepts it.
 */
package com.vk.newsfeed.posting.viewpresenter.settings

import android.widget.Toast
import com.fourmob.datetimepicker.time.RadialPickerLayout
import com.fourmob.datetimepicker.time.RadialTimePickerDialog
import com.squareup.timessquare.R
import com.vk.core.util.TimeUtils
import java.util.Calendar

internal class TimeSetListenerFactory(private val outer : PostingPostponeDelegate) : (() -> RadialTimePickerDialog.c) {

    override fun invoke(): RadialTimePickerDialog.c {
        return object : RadialTimePickerDialog.c {
            override fun a(view: RadialPickerLayout?, hourOfDay: Int, minute: Int) {
                // The date part is kept and seconds are set to zero, so picking 14:30 gives
                // 14:30:00; milliseconds are not touched.
                val calendar = TimeUtils.getCurrentDateCalendar().apply {
                    time = outer.completionDate
                    set(Calendar.HOUR_OF_DAY, hourOfDay)
                    set(Calendar.MINUTE, minute)
                    set(Calendar.SECOND, 0)
                }
                if (!(calendar.isPostponeDateValid())) {
                    // A rejected time shows a short toast and leaves the old completion date in
                    // place.
                    Toast.makeText(outer.context, R.string.invalid_date, Toast.LENGTH_SHORT).show()
                    return
                }
                outer.completionDate = calendar.time
            }

        }
    }
}
