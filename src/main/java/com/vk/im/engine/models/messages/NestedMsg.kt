package com.vk.im.engine.models.messages

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.attaches.Attach

/** A message with a member's own content: its text and attaches. */
interface WithUserContent : WithFrom {
    val text: String
    val attaches: List<Attach>
}

/** A message inside another (forwarded or replied to), as the message list shows it. */
class NestedMsg(
    override var from: Member,
    val time: Long,
    override val text: String,
    override val attaches: List<Attach>,
    val nested: List<NestedMsg>
) : WithUserContent {

    fun isTextOnly() = attaches.isEmpty() && nested.isEmpty()

    companion object {
        @JvmStatic
        fun of(msg: Msg): NestedMsg = if (msg is MsgFromUser) {
            NestedMsg(msg.from, msg.time, msg.text, msg.attaches, msg.nested.map { of(it) })
        } else {
            NestedMsg(msg.from, msg.time, "", emptyList(), emptyList())
        }
    }
}
