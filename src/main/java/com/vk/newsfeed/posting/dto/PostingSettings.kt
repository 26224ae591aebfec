package com.vk.newsfeed.posting.dto

import com.dalsaza.lite.api.models.Group
import org.json.JSONObject

/**
 * What the editor may offer: the communities the user posts in and the poster backgrounds.
 */
class PostingSettings(val groups: List<Group>, val posterSettings: PosterSettings?) {
    companion object {
        fun parse(json: JSONObject): PostingSettings {
            val list = json.optJSONArray("groups")
            val groups = (0 until (list?.length() ?: 0)).map { Group(list!!.getJSONObject(it)) }
            return PostingSettings(groups, json.optJSONObject("poster_settings")?.let { PosterSettings.parse(it) })
        }
    }
}
