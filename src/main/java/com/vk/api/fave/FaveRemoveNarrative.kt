/*
 * Builds a fave.removeNarrative request for an owner and narrative pair, and treats a response of
 * 1 as success.
 */
package com.vk.api.fave

import com.vk.api.base.ApiRequest
import com.vk.dto.narratives.Narrative
import org.json.JSONObject

class FaveRemoveNarrative(ownerId: Int, narrativeId: Int) :
    ApiRequest<Boolean>(
        "fave.removeNarrative"
    ) {
    init {
        param("owner_id", ownerId)
        param("narrative_id", narrativeId)
    }

    /**
     * Takes the pair directly from the Narrative's ownerId and id.
     */
    constructor(narrative: Narrative) : this(narrative.ownerId, narrative.id)

    fun parseSuccess(json: JSONObject) = json.getInt("response") == 1

    override fun parse(json: JSONObject) = parseSuccess(json)
}
