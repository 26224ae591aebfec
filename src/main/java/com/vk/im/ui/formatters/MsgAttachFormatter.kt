package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.engine.models.attaches.Attach

/** Short text for a message's attaches: each provider names the kinds it knows. */
class MsgAttachFormatter(context: Context) {
    interface AttachTextProvider {
        fun formatAttaches(attaches: List<Attach>): String
    }

    private val providers: List<AttachTextProvider> = listOf(PlaylistAttachFormatter(context))

    fun format(attaches: List<Attach>): String =
        providers.map { it.formatAttaches(attaches) }.filter { it.isNotEmpty() }.joinToString(", ")

    companion object {
        /** How many times a provider found none of its kind (for the statistics of the formatter). */
        @JvmStatic
        var misses = 0
            private set

        @JvmStatic
        fun onNoMatchingAttaches() {
            misses++
        }
    }
}
