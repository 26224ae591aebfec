package com.vk.newsfeed.helpers.prefetch

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * Loads the header and friend-comment pictures of a page of entries ahead of their rows.
 */
object FeedPrefetcher {
    private val helpers = listOf(HeaderHelperCreator, ActivityCommentHelperCreator)

    /** The addresses fetched for [entries], in row order. */
    fun urls(entries: List<NewsEntry>): List<String> = entries.flatMap { e ->
        helpers.flatMap { creator ->
            when (val helper = creator()) {
                is HeaderPrefetchHelper -> helper.urls(e)
                is ActivityCommentPrefetchHelper -> helper.urls(e)
                else -> emptyList()
            }
        }
    }

    fun prefetch(entries: List<NewsEntry>) {
        if (!Fresco.hasBeenInitialized()) return
        urls(entries).forEach { Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(it), null) }
    }
}
