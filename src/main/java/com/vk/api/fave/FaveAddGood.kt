/*
 * Builds a fave.addProduct request for an item id and owner id, and counts the reply as success
 * only when response is exactly 1.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

class FaveAddGood(id: Int, ownerId: Int, accessKey: String?) : ApiRequest<Boolean>(
    "fave.addProduct"
) {

    init {
        param("id", id)
        param("owner_id", ownerId)
        // No access_key is sent for a null or empty key.
        if (!accessKey.isNullOrEmpty()) {
            param("access_key", accessKey)
        }
    }

    fun parseSuccess(json: JSONObject) = json.getInt("response") == 1

    override fun parse(json: JSONObject) = parseSuccess(json)
}
