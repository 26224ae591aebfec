/*
 * Parses one owner's stories from JSON and tells whether that owner is the signed-in account.
 */
package com.vk.dto.stories.model

import com.dalsaza.lite.auth.VKAccountManager
import org.json.JSONObject

/**
 * One owner's stories, as the stories list gives them.
 */
class StoriesContainer(json: JSONObject) {
    val ownerId = json.optInt("owner_id")
    /**
     * A missing array gives length 0 and an empty range, so a!! never runs on null.
     */
    val stories = json.optJSONArray("stories").let { a -> (0 until (a?.length() ?: 0)).map { StoryEntry(a!!.getJSONObject(it)) } }
    /**
     * Any value but 1, a missing key included, means false.
     */
    private val canSeeReplies = json.optInt("can_see_replies") == 1
    private val showsEmptyReplies = json.optInt("show_empty_replies") == 1

    /**
     * Compared with the account current at call time, not when parsed.
     */
    fun isMine(): Boolean = ownerId == VKAccountManager.getCurrent().uid

    fun canSeeReplies(): Boolean = canSeeReplies

    fun showsEmptyReplies(): Boolean = showsEmptyReplies
}
