package com.vk.api.feed

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Hides a post (type "wall") or the latest-news blocks ("latest_news") from the user's news feed (newsfeed.ignoreItem); true once hidden. */
class NewsfeedIgnoreItem(ownerId: Int, itemId: Int, type: String = "wall") : ApiRequest<Boolean>("newsfeed.ignoreItem") {
    init {
        param("type", type)
        param("owner_id", ownerId)
        param("item_id", itemId)
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
