/*
 * Implements PostsBridgeFactory with PostOpener, which wraps a CommentThreadFragment builder for
 * an owner and post id. setRef and scrollToComment write into the builder's args and return the
 * opener for chaining. openComments changes nothing, and open launches the builder.
 */
package com.vk.bridges

import android.content.Context
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.photo.Photo
import com.vk.wall.thread.CommentThreadFragment

/**
 * The posts module's [PostsBridgeFactory]: a post opens as its comments, at a comment when one is given.
 */
object PostsBridgeProvider : PostsBridgeFactory {
    @JvmStatic
    fun get(): PostsBridgeFactory = this

    private class PostOpener(private val ownerId: Int, private val postId: Int) : PostsBridge {
        private val builder = CommentThreadFragment.builder(ownerId, postId)

        override fun setRef(ref: String?) = apply { builder.args.putString("ref", ref) }

        override fun openComments() = this

        override fun scrollToComment(commentId: Int) = apply { builder.args.putInt("focused_comment_id", commentId) }

        override fun open(context: Context) = builder.open(context)
    }

    /**
     * Only a Post supplies ids. Any other entry, like every photo or video below, gets an opener
     * for owner 0 and post 0.
     */
    override fun attachEntry(newsEntry: NewsEntry): PostsBridge =
        (newsEntry as? Post)?.let { PostOpener(it.ownerId, it.postId) } ?: PostOpener(0, 0)

    override fun attachPhoto(photo: Photo): PostsBridge = PostOpener(0, 0)

    override fun attachVideo(videoFile: VideoFile): PostsBridge = PostOpener(0, 0)
}
