package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.messages.MsgSearchApiCmd

/** Stores a search's users; for hints, also the found peers, as the hints list. */
class MsgSearchSaveCmd(private val result: MsgSearchApiCmd.Result, private val isHints: Boolean) : BaseImEngineCmd<Unit>() {
    override fun run(env: ImEnvironment) {
        val storage = env.storageManager
        if (result.users.isNotEmpty()) storage.users.putToDb(result.users)
        if (isHints) storage.hintsStorage.setHints(result.peerIds, env.currentTime)
    }
}
