package com.vk.im.ui.components.viewcontrollers.msg_list.entry

import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgChatAvatarRemove
import com.vk.im.engine.models.messages.MsgChatAvatarUpdate
import com.vk.im.engine.models.messages.MsgChatCreate
import com.vk.im.engine.models.messages.MsgChatMemberInvite
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgChatTitleUpdate
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgJoinByLink
import com.vk.im.engine.models.messages.MsgPin
import com.vk.im.engine.models.messages.MsgUnPin
import com.vk.im.engine.models.messages.NestedMsg
import java.util.Calendar

/**
 * Lays out messages (oldest first) as list rows: a date row where the day changes; then per
 * message its service row, or its parts: the text, its attaches (through [MsgAttachBuilder]) and
 * each forwarded message as a reply (the first, when the message has text) or as a forward
 * (sender, then its own parts). A load-more row goes first while older history lies before
 * [msgs]; an unread-from row before the first incoming message after [readTillIn].
 */
object MsgListBuilder {
    fun build(msgs: List<Msg>, hasMoreBefore: Boolean = false, readTillIn: Int = 0): List<AdapterEntry> {
        val out = ArrayList<AdapterEntry>()
        if (hasMoreBefore && msgs.isNotEmpty()) out += entry(3, msgs[0], null)
        val firstUnread = if (readTillIn > 0) msgs.firstOrNull { it.isIncoming && it.vkId > readTillIn } else null
        val day = Calendar.getInstance()
        val prev = Calendar.getInstance()
        var last: Msg? = null
        for (msg in msgs) {
            day.timeInMillis = msg.time
            if (last == null || prev[Calendar.DAY_OF_YEAR] != day[Calendar.DAY_OF_YEAR] || prev[Calendar.YEAR] != day[Calendar.YEAR]) {
                out += entry(2, msg, null)
            }
            prev.timeInMillis = msg.time
            last = msg
            if (msg === firstUnread) out += entry(1, msg, null)
            val service = serviceType(msg)
            if (service != 0) {
                out += entry(service, msg, null)
                continue
            }
            if (msg !is MsgFromUser) {
                out += entry(16, msg, null)
                continue
            }
            val nested = msg.nested.map { NestedMsg.of(it) }
            val reply = msg.text.isNotEmpty() && nested.isNotEmpty()
            if (reply) out += entry(85, msg, nested[0])
            if (msg.text.isNotEmpty()) out += entry(51, msg, null)
            MsgAttachBuilder.build(out, msg.attaches, msg, null, msg.attaches.size)
            for (n in if (reply) nested.drop(1) else nested) {
                out += entry(49, msg, n)
                if (n.text.isNotEmpty()) out += entry(51, msg, n)
                MsgAttachBuilder.build(out, n.attaches, msg, n, n.attaches.size)
                out += entry(50, msg, n)
            }
        }
        return out
    }

    private fun serviceType(msg: Msg) = when (msg) {
        is MsgChatAvatarUpdate -> 17
        is MsgChatAvatarRemove -> 18
        is MsgChatCreate -> 19
        is MsgChatTitleUpdate -> 20
        is MsgChatMemberInvite -> 21
        is MsgChatMemberKick -> if (msg.member == msg.from) 24 else 23
        is MsgPin -> 25
        is MsgUnPin -> 26
        is MsgJoinByLink -> 27
        else -> 0
    }

    private fun entry(type: Int, msg: Msg, nested: NestedMsg?) = AdapterEntry().apply {
        this.type = type
        timestamp = msg.time
        parentMsg = msg
        nestedMsg = nested
    }
}
