package com.vk.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Deletes a post (wall.delete); the answer is 1.
 */
class WallDelete(ownerId: Int, postId: Int) : ApiRequest<Int>("wall.delete") {
    init {
        param("owner_id", ownerId)
        param("post_id", postId)
    }

    override fun parse(json: JSONObject) = json.getInt("response")
}
