package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.ui.R
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date

/** The time of a pinned message; one thread at a time. */
class PinnedMsgTimeFormatter(context: Context) {
    val symbols = DateFormatSymbols().apply { shortMonths = context.resources.getStringArray(R.array.vkim_months_short) }
    private val dfWithYear by lazy(LazyThreadSafetyMode.NONE, PinnedMsgTimeDfWithYear(context, this))

    fun format(timeMillis: Long): String = dfWithYear.format(Date(timeMillis))
}
