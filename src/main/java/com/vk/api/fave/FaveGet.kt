/*
 * Builds the execute.getFave request for one page of faved items, optionally filtered by tag and
 * item type, and turns the response object into a FaveGetResult.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import com.vk.fave.entities.FaveGetResult
import com.vk.fave.entities.FaveType
import org.json.JSONObject

class FaveGet(
    offset: Int,
    count: Int,
    tagId: Int?,
    type: FaveType?
) : ApiRequest<FaveGetResult>("execute.getFave") {
    init {
        setMode(1)
        param("func_v", 1)
        param("count", count)
        param("extended", 1)
        param("photo_sizes", 1)
        param("offset", offset.toString())
        param("fields", "photo_50,photo_100,photo_200,verified,trending,friend_status")

        // A null type or tag leaves its parameter out entirely instead of sending an empty value.
        type?.let { param("item_type", it.typeName) }
        tagId?.let { param("tag_id", it) }
    }

    fun parseResult(json: JSONObject): FaveGetResult {
        return FaveGetResult.fromJson(json.getJSONObject("response"))
    }

    override fun parse(json: JSONObject) = parseResult(json)
}
