package com.vk.im.ui.components.msg_send

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachFakeFwd
import com.vk.im.engine.models.messages.MsgFromUser

/**
 * attaches of the message followed by a fake forward attach when it has forwarded messages
 */
class AttachMerger private constructor() {
    companion object {
        fun listOrEmpty(msg: MsgFromUser): List<Attach> {
            // Example: two attaches and three forwarded messages give three items, with the fake
            // forward attach last.
            val listForward: List<Attach> = if (!msg.nested.isEmpty()) listOf(AttachFakeFwd(msg.nested)) else emptyList()
            return msg.attaches + listForward
        }
    }
}
