package com.vk.api.stories

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Publishes a story from an upload's result (see [StoriesUpload]); the answer is the new story's id.
 */
class StoriesSave(uploadResult: String) : ApiRequest<Int>("stories.save") {
    init {
        param("upload_results", uploadResult)
    }

    override fun parse(json: JSONObject): Int = json.getJSONObject("response").getJSONArray("items").getJSONObject(0).getInt("id")
}
