package com.vk.api.wall

import com.vk.api.base.ApiRequest
import com.vk.api.feed.NewsfeedGet
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/**
 * The posts of a wall (wall.get) that [filter] picks, e.g. "postponed": those not yet published.
 */
class WallGet(ownerId: Int, filter: String) : ApiRequest<List<Post>>("wall.get") {
    init {
        param("owner_id", ownerId)
        param("filter", filter)
    }

    override fun parse(json: JSONObject): List<Post> {
        val r = json.getJSONObject("response")
        val owners = NewsfeedGet.parseOwners(r)
        val items = r.optJSONArray("items")
        return (0 until (items?.length() ?: 0)).map { Post(items!!.getJSONObject(it), owners, null) }
    }
}
