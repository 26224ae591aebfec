package com.vk.stories

import com.vk.api.stories.StoriesGet
import com.vk.core.preference.Preference
import com.vk.dto.stories.model.StoriesContainer
import io.reactivex.Observable

/**
 * Stories state shared by the story screens: the stories feed, replies sent from this device
 * that the server count doesn't hold yet, and the stories settings.
 */
object StoriesController {
    private val localReplies = HashMap<String, Int>()

    @JvmStatic
    fun getStories(): Observable<List<StoriesContainer>> = StoriesGet().toObservable()

    @JvmStatic
    fun isRepliesEnabled(): Boolean = Preference.getDefault().getBoolean("stories_replies", true)

    @JvmStatic
    fun isSettingEnabled(name: String): Boolean = Preference.getDefault().getBoolean(name, false)

    @JvmStatic
    fun getLocalRepliesCount(ownerId: Int, storyId: Int): Int = synchronized(localReplies) { localReplies["${ownerId}_$storyId"] ?: 0 }

    @JvmStatic
    fun addLocalReply(ownerId: Int, storyId: Int) = synchronized(localReplies) {
        localReplies["${ownerId}_$storyId"] = getLocalRepliesCount(ownerId, storyId) + 1
    }
}
