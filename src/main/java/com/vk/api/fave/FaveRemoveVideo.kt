/*
 * Builds a fave.removeVideo request for a video id and owner id, where a response of 1 means
 * success.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

class FaveRemoveVideo(id: Int, ownerId: Int) : ApiRequest<Boolean>(
    "fave.removeVideo"
) {

    init {
        param("id", id)
        param("owner_id", ownerId)
    }

    fun parseSuccess(json: JSONObject) = json.getInt("response") == 1

    override fun parse(json: JSONObject) = parseSuccess(json)
}
