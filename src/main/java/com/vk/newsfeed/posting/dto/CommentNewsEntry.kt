package com.vk.newsfeed.posting.dto

import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * A comment being edited in the posting editor: its id, text and attachments; the subclass
 * tells where it lives (a post's comments or a board topic).
 */
abstract class CommentNewsEntry(val id: Int, val text: String, val attachments: List<Attachment>) : NewsEntry() {

    abstract val entryType: Int

    override fun getType() = entryType

    /** The post owner for a post comment, the community for a board comment. */
    val contentOwnerId: Int
        get() = when (this) {
            is PostCommentNewsEntry -> ownerId
            is BoardCommentNewsEntry -> ownerId
            else -> 0
        }

    /** The board topic of a board comment; 0 otherwise. */
    val topicId: Int
        get() = (this as? BoardCommentNewsEntry)?.boardComment?.topicId ?: 0
}
