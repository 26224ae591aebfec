/*
 * Builds a fave.addPage request from one signed id, and treats a response of 1 as success.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject
import kotlin.math.absoluteValue

class FaveAddPage(id: Int) : ApiRequest<Boolean>("fave.addPage") {
    init {
        // Negative ids denote groups, positive ones users.
        val key = if (id < 0) "group_id" else "user_id"
        // The sign already picks the key, so the value is sent unsigned: -42 becomes group_id=42.
        param(key, id.absoluteValue)
    }

    fun parseSuccess(json: JSONObject): Boolean {
        return json.getInt("response") == 1
    }

    override fun parse(json: JSONObject) = parseSuccess(json)
}
