package com.vk.newsfeed.helpers.prefetch

import com.vk.dto.newsfeed.Activity
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post

/**
 * The pictures a feed entry's friend comment row shows: its author's photo.
 */
class ActivityCommentPrefetchHelper {
    fun urls(entry: NewsEntry): List<String> {
        val activity = (entry as? Post)?.activity ?: return emptyList()
        val comment = activity.items?.firstOrNull() as? Activity.Comment ?: return emptyList()
        return listOfNotNull(activity.owners?.get(comment.ownerId)?.photo?.takeIf { it.isNotEmpty() })
    }
}
