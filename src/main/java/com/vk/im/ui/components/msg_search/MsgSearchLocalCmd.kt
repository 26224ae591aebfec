package com.vk.im.ui.components.msg_search

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.utils.collection.IntArrayList

/**
 * Searches the stored messages (their search index) for [query]: MESSAGES gives each matching
 * message, latest first; PEERS gives the dialogs of the matches, one row each.
 */
class MsgSearchLocalCmd(private val query: String, private val mode: SearchMode) : BaseImEngineCmd<List<MsgSearchItem>>() {
    override fun run(env: ImEnvironment): List<MsgSearchItem> {
        if (query.isBlank()) return emptyList()
        val storage = env.storageManager
        val ids = IntArrayList()
        storage.database().rawQuery("SELECT local_id FROM messages_search WHERE body LIKE ? ORDER BY local_id DESC",
            arrayOf("%" + query.trim().lowercase() + "%")).use { while (it.moveToNext()) ids.add(it.getInt(0)) }
        val msgs = storage.msgStorage.getByLocalIds(ids)
        val items = (0 until msgs.size()).map { msgs.valueAt(it) }.sortedByDescending { it.weight }.mapNotNull { msg ->
            storage.dialogs.entryManager.get(msg.dialogId)?.let { MsgSearchItem(it, msg) }
        }
        return if (mode == SearchMode.PEERS) items.distinctBy { it.dialog.id } else items
    }
}
