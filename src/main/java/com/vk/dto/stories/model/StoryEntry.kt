/*
 * Reads one story's fields from JSON; absent values become 0, null or false.
 */
package com.vk.dto.stories.model

import org.json.JSONObject

/**
 * One story.
 */
class StoryEntry(json: JSONObject) {
    val id = json.optInt("id")
    val ownerId = json.optInt("owner_id")
    val photo: String? = json.optString("photo", null)
    val video: String? = json.optString("video", null)
    /**
     * Without a "replies" object both reply counts are 0.
     */
    val repliesCount = json.optJSONObject("replies")?.optInt("count") ?: 0
    val newRepliesCount = json.optJSONObject("replies")?.optInt("new") ?: 0
    val viewsCount = json.optInt("views")
    val repliesAllowed = json.optInt("can_reply") == 1
}
