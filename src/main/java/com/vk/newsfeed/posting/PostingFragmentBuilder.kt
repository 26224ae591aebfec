package com.vk.newsfeed.posting

import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.newsfeed.entries.Poster
import com.vk.navigation.Navigator

/**
 * Opens the posting editor: on whose wall, from where, and with which poster.
 */
class PostingFragmentBuilder private constructor() : Navigator(PostingFragment::class.java) {

    fun withOwner(ownerId: Int, ownerName: String?) = apply {
        args.putInt(KEY_OWNER_ID, ownerId)
        args.putString(KEY_OWNER_NAME, ownerName)
    }

    fun withRef(source: String, ref: String?) = apply {
        args.putString(KEY_SOURCE, source)
        args.putString(KEY_REF, ref)
    }

    /** Starts on this poster's background. */
    fun withPoster(poster: Poster) = apply { args.putInt(KEY_POSTER_ID, poster.id) }

    /** Edits this saved post: its text and attachments to start with, saved by wall.edit. */
    fun withEntry(post: Post) = apply { args.putParcelable(KEY_ENTRY, post) }

    /** Opened from the news feed: the published post goes to the top of the feed. */
    fun fromNewsfeed() = apply { args.putBoolean(KEY_FROM_NEWSFEED, true) }

    companion object {
        const val KEY_OWNER_ID = "owner_id"
        const val KEY_OWNER_NAME = "owner_name"
        const val KEY_SOURCE = "source"
        const val KEY_REF = "ref"
        const val KEY_POSTER_ID = "poster_id"
        const val KEY_FROM_NEWSFEED = "from_newsfeed"
        const val KEY_ENTRY = "entry"

        @JvmStatic
        fun create() = PostingFragmentBuilder()
    }
}
