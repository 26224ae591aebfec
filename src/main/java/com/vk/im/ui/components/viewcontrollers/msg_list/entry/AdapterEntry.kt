package com.vk.im.ui.components.viewcontrollers.msg_list.entry

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg

/** One row of the message list: its view type code and what it shows. */
class AdapterEntry {
    var type: Int = 0
    var timestamp: Long = 0
    var parentMsg: Msg = MsgFromUser()
    var nestedMsg: NestedMsg? = null
    var attach: Attach? = null
    var attaches: List<Attach>? = null
    var count: Int = 0
}

object MsgScopeBuilder {
    /** The time rows of a message sort and group by: the message's own. */
    @JvmStatic
    fun build(msg: Msg): Long = msg.time
}
