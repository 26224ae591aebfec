package com.vk.profile.tracking

import com.dalsaza.lite.data.Analytics

/**
 * An action on one block of a community page, committed as the "community_screen" event.
 */
class CommunityScreenEvent(private val uid: Int) {
    private var item: String? = null
    private var action: String? = null

    fun item(item: String) = apply { this.item = item }

    fun action(action: String) = apply { this.action = action }

    fun send() {
        Analytics.track("community_screen").addParam("group_id", Math.abs(uid)).addParam("item", item).addParam("action", action).commit()
    }
}
