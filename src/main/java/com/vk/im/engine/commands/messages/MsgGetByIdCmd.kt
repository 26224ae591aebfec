/*
 * Looks messages up by local or server id, topping up from the server only for server ids.
 * Messages to load are fetched with messages.getById, parsed against the current member's id, and
 * passed through a merge task whose returned messages replace result entries by server id. Every
 * requested id still absent at the end is recorded as missed.
 */
package com.vk.im.engine.commands.messages

import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.merge.messages.MsgUpdateFromServerMergeTask
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.utils.collection.IntArrayList
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.ui.components.msg_list.MsgJsonParser
import org.json.JSONObject

/**
 * Messages by id from storage. By vk id, messages not stored (all of them, for NETWORK) are loaded
 * with messages.getById, parsed as the history parses them, and stored; ids still unknown are marked missed.
 */
class MsgGetByIdCmd(
    private val type: MsgIdType,
    private val ids: IntCollection,
    private val source: Source,
    private val isAwaitNetwork: Boolean,
    private val changerTag: Any?
) : BaseImEngineCmd<EntityIntMap<Msg>>() {

    override fun run(env: ImEnvironment): EntityIntMap<Msg> {
        val storage = env.storageManager.msgStorage
        // Local-id lookups are answered from storage alone: the network branch below runs only for
        // VK_ID.
        val result = EntityIntMap(if (type == MsgIdType.LOCAL_ID) storage.getByLocalIds(ids) else storage.getByVkIds(ids))
        if (type == MsgIdType.VK_ID && (source != Source.CACHE || isAwaitNetwork)) {
            val toLoad = IntArrayList()
            // Example: ids [10, 11] with only 10 stored: ACTUAL, or CACHE awaiting the network,
            // loads [11]; NETWORK loads both.
            for (i in 0 until ids.size()) ids.get(i).let { if (source == Source.NETWORK || result.get(it) == null) toLoad.add(it) }
            if (toLoad.isNotEmpty) {
                val loaded = load(env, toLoad)
                // Merged messages overwrite entries already in the result under the same server
                // id.
                MsgUpdateFromServerMergeTask(loaded).execute(env).forEach { result.put(it.vkId, it) }
            }
        }
        // Runs after the fetch, so an id the server did not return is still marked missed.
        for (i in 0 until ids.size()) ids.get(i).let { if (result.get(it) == null) result.addMissed(it) }
        return result
    }

    private fun load(env: ImEnvironment, vkIds: IntArrayList): List<Msg> {
        // All ids go in one request, joined with commas; nothing is split into chunks here.
        val call = MethodCall.Builder().method("messages.getById").args("message_ids", vkIds.join(",")).version("5.93").build()
        return env.apiManager.execute(call) { body ->
            val items = JSONObject(body).getJSONObject("response").getJSONArray("items")
            (0 until items.length()).map { MsgJsonParser.parseAny(items.getJSONObject(it), env.member.id) }
        }
    }
}
