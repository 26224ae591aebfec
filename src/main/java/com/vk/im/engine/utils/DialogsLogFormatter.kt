package com.vk.im.engine.utils

import com.vk.im.engine.models.dialogs.Dialog

/** Short text forms of dialog lists, for logs. */
object DialogsLogFormatter {
    @JvmStatic
    fun describe(list: List<Dialog>): String = list.joinToString(", ") { "${it.id}:${it.lastMsgVkId}" }
}
