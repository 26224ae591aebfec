package com.vk.api.stories

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Publishes a story from an uploaded picture; the answer is the new story's id.
 */
class StoriesSave(photo: String) : ApiRequest<Int>("stories.save") {
    init {
        param("photo", photo)
    }

    override fun parse(json: JSONObject): Int = json.getInt("response")
}
