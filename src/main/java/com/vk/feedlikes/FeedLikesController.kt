/*
 * Caches feed-likes responses in SerializerCache under a key built from the request's filter:
 * store writes one and invalidate removes it. In debug builds store first checks that it runs on
 * the main thread.
 */
package com.vk.feedlikes

import com.vk.api.feed.FeedLikesGet
import com.vk.common.cache.SerializerCache
import com.vk.core.util.BuildInfo
import com.vk.core.serialize.Serializer
import com.vk.dto.feedlikes.FeedLikesResponse
import com.vk.feedlikes.views.FeedLikesFilter
import org.webrtc.videoengine.ThreadUtils

object FeedLikesController {

    /**
     * The fixed prefix plus the filter's string form gives each filter its own cache entry.
     */
    private fun buildCacheKey(filter: FeedLikesFilter): String {
        return StringBuilder().apply {
            append("feed_likes_entries_key:")
            append(filter)
        }.toString()
    }

    fun store(request: FeedLikesGet, response: FeedLikesResponse){
        if (BuildInfo.isDebug()) {
            ThreadUtils.checkIsOnMainThread()
        }
        // The cast throws ClassCastException if the response is not a Serializer.StreamParcelable.
        SerializerCache.put(buildCacheKey(request.filter), response as Serializer.StreamParcelable)
    }

    fun invalidate(request: FeedLikesGet) {
        SerializerCache.remove(buildCacheKey(request.filter))
    }

}
