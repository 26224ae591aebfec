package com.vk.im.ui.formatters.lastseen

import android.content.Context
import com.vk.im.engine.models.Profile
import com.vk.im.ui.R
import com.vk.im.ui.formatters.TimeAgoFormatter

/** "last seen …" for a profile that is not online. */
class LastSeenFormatter(private val context: Context) {
    fun format(profile: Profile): String {
        val sb = StringBuffer()
        TimeAgoFormatter.format(profile.lastSeen, sb)
        return context.getString(R.string.vkim_last_seen, sb)
    }
}
