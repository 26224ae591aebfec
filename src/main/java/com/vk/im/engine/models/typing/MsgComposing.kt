package com.vk.im.engine.models.typing

import com.vk.im.engine.models.Member

/** A member composing in a dialog, seen at [time] (ms); it lasts [TTL_MS]. */
data class MsgComposing(val dialogId: Int, val member: Member, val type: ComposingType, val time: Long) {
    companion object {
        const val TTL_MS = 6000L
        private val all = ArrayList<MsgComposing>()

        /** Records an event, replacing the member's earlier one in the dialog. */
        @JvmStatic
        fun put(c: MsgComposing) = synchronized(all) {
            all.removeAll { it.dialogId == c.dialogId && it.member == c.member }
            all += c
        }

        @JvmStatic
        fun active(dialogId: Int, now: Long): List<MsgComposing> = synchronized(all) {
            all.filter { it.dialogId == dialogId && now - it.time < TTL_MS }
        }
    }
}
