package com.vk.api.wall

import com.vk.api.base.ApiRequest
import com.vk.newsfeed.posting.dto.PostingSettings
import org.json.JSONObject

/**
 * The editor's settings (wall.getPostingSettings) for a user, near a place when lat/lng are given.
 */
class GetPostingSettingsRequest(userId: Int, isCached: Boolean, isGroup: Boolean, lat: Float, lng: Float) :
    ApiRequest<PostingSettings>("wall.getPostingSettings") {
    init {
        param("user_id", userId)
        param("cached", isCached)
        param("is_group", isGroup)
        if (lat != 0F || lng != 0F) {
            param("lat", lat.toString())
            param("long", lng.toString())
        }
    }

    override fun parse(json: JSONObject) = PostingSettings.parse(json.getJSONObject("response"))
}
