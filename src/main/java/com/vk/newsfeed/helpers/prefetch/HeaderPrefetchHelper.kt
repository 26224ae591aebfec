package com.vk.newsfeed.helpers.prefetch

import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post

/**
 * The pictures a feed entry's header shows: the photo of who posted it.
 */
class HeaderPrefetchHelper {
    fun urls(entry: NewsEntry): List<String> =
        listOfNotNull(((entry as? Post)?.let { it.publisher ?: it.owner })?.photo?.takeIf { it.isNotEmpty() })
}
