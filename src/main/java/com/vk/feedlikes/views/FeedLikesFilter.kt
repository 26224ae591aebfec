package com.vk.feedlikes.views

/**
 * The kinds of liked items the liked-posts feed can show; [key] is the API's filter name, none
 * for [ALL] (every supported kind).
 */
enum class FeedLikesFilter(val key: String?) {
    ALL(null),
    POSTS("post"),
    PHOTOS("photo"),
    VIDEOS("video")
}
