/*
 * Builds one search request, picking the API method by mode and adding peer_id and date only when
 * given, then parses the answer in a single pass. In PEERS mode each item is a conversation,
 * giving its peer id and a parsed Dialog; otherwise each item is a message, giving its peer id and
 * message id. Profiles from the answer are flattened into the result's user list.
 */
package com.vk.im.engine.internal.api_commands.messages

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.im.engine.internal.api_commands.ApiFields
import com.vk.im.engine.internal.api_parsers.UserApiParser
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.users.User
import org.json.JSONObject

/**
 * Searches the account's dialogs (PEERS: messages.searchConversations) or messages (MESSAGES:
 * messages.search, then [peerId] and [date] narrow it) for [query].
 */
class MsgSearchApiCmd(
    private val query: String,
    private val mode: SearchMode,
    private val count: Int,
    private val offset: Int,
    private val peerId: Int?,
    private val date: Long?,
    private val extended: Boolean
) : ApiCommand<MsgSearchApiCmd.Result>() {

    /** The peers found (for MESSAGES: the peers of the found messages, in order) and their users. */
    class Result(val peerIds: List<Int>, val msgVkIds: List<Int>, val users: List<User>, val dialogs: List<Dialog> = emptyList())

    override fun onExecute(manager: VKApiManager): Result {
        /**
         * The user fields are sent in both modes.
         */
        val builder = MethodCall.Builder()
            .method(if (mode == SearchMode.PEERS) "messages.searchConversations" else "messages.search")
            .args("q", query).args("count", count).args("offset", offset).extended(extended)
            .args("fields", ApiFields.userFields()).version("5.93")
        /**
         * A null leaves the argument out entirely rather than sending an empty value.
         */
        peerId?.let { builder.args("peer_id", it) }
        date?.let { builder.args("date", it) }
        return manager.execute(builder.build()) { body ->
            val response = JSONObject(body).getJSONObject("response")
            val items = response.getJSONArray("items")
            val peers = ArrayList<Int>()
            val msgs = ArrayList<Int>()
            val dialogs = ArrayList<Dialog>()
            // Lists fill in item order, so in MESSAGES mode peers and msgs stay index-aligned:
            // message msgs[i] lies in peers[i].
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                if (mode == SearchMode.PEERS) {
                    // In PEERS mode msgs stays empty.
                    peers += item.getJSONObject("peer").getInt("id")
                    dialogs += DialogsGetByIdApiCmd.parseDialog(item)
                } else {
                    peers += item.getInt("peer_id")
                    msgs += item.getInt("id")
                }
            }
            // optJSONArray gives null when profiles is absent, and that null is passed to the
            // parser as is.
            val users = UserApiParser.instance.parseUsers(response.optJSONArray("profiles"))
            Result(peers, msgs, (0 until users.size()).map { users.valueAt(it) }, dialogs)
        }
    }
}
