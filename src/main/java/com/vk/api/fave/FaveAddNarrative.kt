package com.vk.api.fave

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Bookmarks a narrative. */
class FaveAddNarrative(ownerId: Int, narrativeId: Int) :
    ApiRequest<Boolean>(
        "fave.addNarrative"
    ) {
    init {
        param("owner_id", ownerId)
        param("narrative_id", narrativeId)
    }

    fun parseSuccess(json: JSONObject) = json.getInt("response") == 1

    override fun parse(json: JSONObject) = parseSuccess(json)
}
