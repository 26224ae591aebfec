package com.vk.im.engine.commands.c

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.typing.MsgComposing

/** Who is composing in the dialog now: the entries not yet expired. */
class ComposingGetByDialogIdCmd(private val dialogId: Int) : BaseImEngineCmd<List<MsgComposing>>() {
    override fun run(env: ImEnvironment): List<MsgComposing> = MsgComposing.active(dialogId, env.currentTime)
}
