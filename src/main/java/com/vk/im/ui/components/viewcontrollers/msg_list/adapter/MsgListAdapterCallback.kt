package com.vk.im.ui.components.viewcontrollers.msg_list.adapter

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg

/** Clicks in the message list. */
interface MsgListAdapterCallback {
    fun onNestedMsgClick(msg: Msg, nestedMsg: NestedMsg)
    fun onAttachClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach)
    fun onAttachLongClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach): Boolean
    fun onAttachUploadClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach)
}
