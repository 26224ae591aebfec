package com.vk.catalog.video.api

import com.vk.api.base.ApiRequest
import com.vk.catalog.video.model.BlockActionFollow
import org.json.JSONObject

/**
 * Follows (or stops following) the owner of a follow row: a friend request for a profile,
 * joining (or leaving) for a community. The result is whether the server did it.
 */
class VideoCatalogFollow(block: BlockActionFollow, follow: Boolean) : ApiRequest<Boolean>(methodOf(block, follow)) {

    init {
        if (block.ownerId > 0) param("user_id", block.ownerId) else param("group_id", -block.ownerId)
    }

    override fun parse(json: JSONObject): Boolean = json.optInt("response") > 0

    companion object {
        private fun methodOf(block: BlockActionFollow, follow: Boolean) = when {
            block.ownerId > 0 -> if (follow) "friends.add" else "friends.delete"
            else -> if (follow) "groups.join" else "groups.leave"
        }
    }
}
