/*
 * Asks messages.getInviteLink for a conversation's invite link and returns the link string from
 * the response. onExecute delegates to call, which builds the request and hands it to the manager
 * with a stateless singleton parser.
 */
package com.vk.im.engine.internal.api_commands.messages

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONObject

/**
 * messages.getInviteLink
 */
class MessagesGetInviteLinkApiCmd(
    private val peerId: Int,
    private val reset: Boolean,
    private val needsAuth: Boolean
) : ApiCommand<String>() {
    protected fun call(manager: VKApiManager): String {
        // The boolean reset flag is sent as 1 or 0, for example reset = true gives "reset" = 1.
        return manager.execute(MethodCall.Builder().method("messages.getInviteLink").args("peer_id", peerId).args("reset", if (reset) 1 else 0).version("5.93").needsAuth(needsAuth).build(), InviteLinkParser)
    }

    override fun onExecute(manager: VKApiManager): String {
        return call(manager)
    }

    private object InviteLinkParser : VKApiResponseParser<String> {
        fun parseLink(json: String): String {
            // Expects a "response" object holding a "link" string; if either is absent,
            // getJSONObject or getString throws JSONException.
            return JSONObject(json).getJSONObject("response").getString("link")
        }

        override fun parse(json: String): String {
            return parseLink(json)
        }
    }
}
