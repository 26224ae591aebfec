/*
 * Fetches conversations by peer id in chunks and merges every answer into one sparse array keyed
 * by dialog id. The companion parser is shared with the search command and turns one conversation
 * object into a Dialog, filling read marks, counters, title and the message-request state.
 */
package com.vk.im.engine.internal.api_commands.messages

import android.util.SparseArray
import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.im.engine.internal.api_parsers.MemberParser
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.im.engine.utils.collection.IntCollectionUtils
import org.json.JSONObject

/** messages.getConversationsById: the dialogs of the given peer ids, by id. */
class DialogsGetByIdApiCmd(private val peerIds: IntCollection) : ApiCommand<SparseArray<Dialog>>() {

    override fun onExecute(manager: VKApiManager): SparseArray<Dialog> {
        val result = SparseArray<Dialog>()
        // The ids are split by partition with size 100, one request per chunk, all filling the
        // same result.
        for (chunk in IntCollectionUtils.partition(peerIds, 100)) {
            // The answer is consumed inside the parser lambda, so execute's own return value goes
            // unused.
            manager.execute(
                MethodCall.Builder().method("messages.getConversationsById").args("peer_ids", chunk.join(","))
                    .args("extended", 0).version("5.93").build()
            ) { body ->
                val items = JSONObject(body).getJSONObject("response").getJSONArray("items")
                for (i in 0 until items.length()) {
                    val dialog = parseDialog(items.getJSONObject(i))
                    // A dialog returned twice keeps the later copy.
                    result.put(dialog.id, dialog)
                }
            }
        }
        return result
    }

    companion object {
        /** One conversation object of the API as a dialog. */
        fun parseDialog(json: JSONObject): Dialog = Dialog(json.getJSONObject("peer").getInt("id")).apply {
            // Absent counters and read marks read as 0.
            readTillIn = json.optInt("in_read")
            readTillOut = json.optInt("out_read")
            lastMsgVkId = json.optInt("last_message_id")
            unreadCount = json.optInt("unread_count")
            // The title stays empty unless chat_settings holds one.
            title = json.optJSONObject("chat_settings")?.optString("title", "") ?: ""
            // Without message_request_data, requestStatus and invite keep the Dialog defaults; an
            // unknown or missing status maps to NONE.
            json.optJSONObject("message_request_data")?.let { req ->
                requestStatus = when (req.optString("status")) {
                    "pending" -> MsgRequestStatus.PENDING
                    "accepted" -> MsgRequestStatus.ACCEPTED
                    "rejected" -> MsgRequestStatus.REJECTED
                    else -> MsgRequestStatus.NONE
                }
                // Read only when present, so invite stays untouched otherwise.
                if (req.has("inviter_id")) invite = MemberParser.parseMember(req.getInt("inviter_id"))
            }
        }
    }
}
