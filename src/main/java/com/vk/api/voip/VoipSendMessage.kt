package com.vk.api.voip

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Sends one signalling message of a call to the other side; the answer is the message's id.
 */
class VoipSendMessage(userId: Int, payload: JSONObject) : ApiRequest<Int>("voip.sendMessage") {
    init {
        param("user_id", userId)
        param("message", payload.toString())
    }

    override fun parse(json: JSONObject): Int = json.getInt("response")
}
