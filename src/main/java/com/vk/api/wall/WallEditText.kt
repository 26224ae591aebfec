package com.vk.api.wall

import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/** Saves a new text of a post by wall.edit, keeping its attachments; true once saved. */
class WallEditText(post: Post, text: String) : ApiRequest<Boolean>("wall.edit") {
    init {
        param("owner_id", post.ownerId)
        param("post_id", post.postId)
        param("message", text)
        param("attachments", post.attachments.orEmpty().mapNotNull { it.toAttachmentString() }.joinToString(","))
    }

    override fun parse(json: JSONObject) = json.has("response")
}
