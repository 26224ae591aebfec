/*
 * A factory that builds the with-year date format for pinned message times. It combines a resource
 * pattern with the formatter's shared symbols and returns a new instance on every call.
 */
package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.ui.R
import java.text.SimpleDateFormat

internal class PinnedMsgTimeDfWithYear(
        private val context: Context, private val formatter: PinnedMsgTimeFormatter) : () -> SimpleDateFormat {

    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat(context.getString(R.string.vkim_pinned_msg_time_etc), formatter.symbols)
    }
}
