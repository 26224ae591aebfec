/*
 * Requests the stories feed with no parameters and wraps each answer item in a StoriesContainer,
 * keeping the server's order; a missing items array throws.
 */
package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.stories.model.StoriesContainer
import org.json.JSONObject

/**
 * The stories feed: one container per owner.
 */
class StoriesGet : ApiRequest<List<StoriesContainer>>("stories.get") {
    override fun parse(json: JSONObject): List<StoriesContainer> {
        val items = json.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map { StoriesContainer(items.getJSONObject(it)) }
    }
}
