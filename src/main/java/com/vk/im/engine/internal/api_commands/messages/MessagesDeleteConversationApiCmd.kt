/*
 * Deletes one conversation through the messages.deleteConversation API method and returns the
 * integer the server puts in the "response" field. The peer id is checked once at construction,
 * and each execution builds a new method call that the manager runs with the nested parser.
 */
package com.vk.im.engine.internal.api_commands.messages

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.internal.ApiCommand
import com.vk.im.engine.internal.Validation
import com.vk.im.engine.internal.api_commands.AssertUtils
import org.json.JSONObject

/**
 * messages.deleteConversation
 */
class MessagesDeleteConversationApiCmd(
    private val peerId: Int,
    private val needsAuth: Boolean
) : ApiCommand<Int>() {
    init {
        // Runs the peer id check at construction, so it happens before any request can be built;
        // the name and value go with the result to AssertUtils.assertValid.
        AssertUtils.assertValid("peerId", peerId, Validation.isValidPeerId(peerId))
    }

    protected fun call(manager: VKApiManager): Int {
        // The version string "5.93" is sent twice, once as the explicit "api_version" argument and
        // once through version(), and needsAuth is passed through unchanged.
        return manager.execute(MethodCall.Builder().method("messages.deleteConversation").args("peer_id", peerId).args("api_version", "5.93").needsAuth(needsAuth).version("5.93").build(), Parser())
    }

    override fun onExecute(manager: VKApiManager): Int {
        return call(manager)
    }

    private class Parser : VKApiResponseParser<Int> {
        override fun parse(json: String): Int {
            // org.json throws JSONException if "response" is missing or cannot be read as an int.
            return JSONObject(json).getInt("response")
        }
    }
}
