package com.vk.im.engine.internal.match

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.models.attaches.AttachUnsupported
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.utils.collection.IntArrayList

/**
 * Gives server messages the local ids of the stored messages they are: the same vk id, or for a
 * message just sent, the same random id in the same dialog.
 */
object MsgMatcher {
    fun match(env: ImEnvironment, msgs: List<Msg>): MutableList<Msg> {
        val storage = env.storageManager.msgStorage
        val vkIds = IntArrayList(msgs.size)
        msgs.forEach { vkIds.add(it.vkId) }
        val stored = storage.getByVkIds(vkIds)
        return msgs.mapTo(ArrayList()) { msg ->
            val local = stored.get(msg.vkId) ?: storage.findByRandomId(msg.dialogId, msg.randomId)
            val copy = msg.copy()
            if (local != null) copy.localId = local.localId
            // Where the server's copy carries no attach model (none, or an unsupported one) the stored message keeps its own;
            // the server's models keep the stored attaches' local ids, in order.
            if (copy is MsgFromUser && local is MsgFromUser) {
                if (copy.attaches.isEmpty()) copy.attaches = local.attaches
                else copy.attaches = copy.attaches.mapIndexedTo(ArrayList()) { i, server ->
                    val stored = local.attaches.getOrNull(i)
                    when {
                        stored == null -> server
                        server is AttachUnsupported -> stored
                        else -> server.also { it.localId = stored.localId }
                    }
                }
            }
            copy
        }
    }
}
