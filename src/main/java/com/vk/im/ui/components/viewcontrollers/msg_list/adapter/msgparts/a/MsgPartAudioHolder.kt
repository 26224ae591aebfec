package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.a

import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartCreator
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartSimpleHolder

/** An audio track: artist - title. */
class MsgPartAudioHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartAudioHolder() } }
}
