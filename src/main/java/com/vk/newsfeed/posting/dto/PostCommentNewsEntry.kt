/*
 * Wraps a news comment as a comment news entry and serializes it through Serializer. The base id,
 * text and attachments come from the comment, or are 0, empty and empty when it is null.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.ParcelableCreator
import com.dalsaza.lite.NewsComment

/**
 * The base id is taken from newsComment, not commentId, so a null comment gives id 0 even when
 * commentId is set.
 */
class PostCommentNewsEntry(
    val ownerId: Int,
    val commentId: Int,
    // Тип контента.
    val contentType: String,
    // Сам коммент. Тип объекта NewsComment
    val newsComment: NewsComment?
) : CommentNewsEntry(
    newsComment?.id ?: 0,
    newsComment?.text ?: "",
    newsComment?.attachments ?: emptyList()
) {
    override val entryType: Int
        get() = 5

    override fun writeToSerializer(s: Serializer) {
        // The write order is ownerId, commentId, contentType, then the comment.
        // createFromSerializer reads them back in the same order, so both must change together.
        s.writeInt(ownerId)
        s.writeInt(commentId)
        s.writeString(contentType)
        s.writeStreamParcelable(newsComment)
    }

    companion object {
        @JvmField
        val CREATOR: ParcelableCreator<PostCommentNewsEntry> = object : ParcelableCreator<PostCommentNewsEntry>() {
            override fun createFromSerializer(s: Serializer): PostCommentNewsEntry {
                // A null string read back becomes an empty contentType, because the field is
                // non-null.
                return PostCommentNewsEntry(
                    s.readInt(),
                    s.readInt(),
                    s.readString() ?: "",
                    s.readStreamParcelable(NewsComment::class.java.classLoader) as NewsComment?
                )
            }

            override fun newArray(size: Int): Array<PostCommentNewsEntry?> = arrayOfNulls(size)
        }
    }
}
