package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.messages.MsgSearchApiCmd
import com.vk.im.engine.models.ProfilesSimpleInfo

/**
 * Stores a search's users and dialogs and puts them into the local search index; for hints, the
 * found peers are also the hints list, in their order.
 */
class MsgSearchSaveCmd(private val result: MsgSearchApiCmd.Result, private val isHints: Boolean) : BaseImEngineCmd<Unit>() {
    override fun run(env: ImEnvironment) {
        val storage = env.storageManager
        if (result.users.isNotEmpty()) {
            storage.users.putToDb(result.users)
            storage.search.putUsers(result.users)
        }
        if (result.dialogs.isNotEmpty()) {
            val info = ProfilesSimpleInfo()
            result.users.forEach { info.users.put(it.id, it) }
            // Dialogs not stored before have no search row yet: they count as changed.
            result.dialogs.forEach {
                it.isUnknown = storage.dialogs.entryManager.get(it.id) == null
                storage.dialogs.entryManager.put(it)
            }
            storage.search.putPeers(result.dialogs, info)
            if (isHints) storage.search.updateSortIds(result.dialogs)
        }
        if (isHints) storage.hintsStorage.setHints(result.peerIds, env.currentTime)
    }
}
