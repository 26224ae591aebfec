package com.vk.im.ui.formatters.lastseen

import android.content.Context
import com.vk.im.engine.models.Profile
import com.vk.im.ui.R
import com.vk.im.ui.formatters.DialogTimeFormatter

/** "last seen · …" for a profile that is not online, its time through [DialogTimeFormatter.formatLastSeen]. */
class LastSeenFormatter(private val context: Context) {
    fun format(profile: Profile): String {
        val sb = StringBuffer()
        DialogTimeFormatter(context).formatLastSeen(profile.lastSeen, sb)
        return context.getString(R.string.vkim_last_seen, "").trimEnd() + sb
    }
}
