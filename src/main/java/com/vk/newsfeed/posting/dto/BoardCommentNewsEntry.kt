/*
 * Wraps a board comment as a comment news entry and serializes it through Serializer. The entry's
 * text and attachments come from the comment, or are empty when the comment is null.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.ParcelableCreator
import com.dalsaza.lite.api.board.BoardComment

class BoardCommentNewsEntry(
    val ownerId: Int,
    id: Int,
    // Сам коммент.
    val boardComment: BoardComment?
) : CommentNewsEntry(id, boardComment?.text ?: "", boardComment?.attachments ?: emptyList()) {
    /**
     * Fixed type code that identifies this entry class.
     */
    override val entryType: Int
        get() = 14

    override fun writeToSerializer(s: Serializer) {
        // The write order is ownerId, id, then the comment, and createFromSerializer reads in that
        // same order. Swapping either side would mix up the two ints.
        s.writeInt(ownerId)
        s.writeInt(id)
        s.writeStreamParcelable(boardComment)
    }

    companion object {
        @JvmField
        val CREATOR: ParcelableCreator<BoardCommentNewsEntry> = object : ParcelableCreator<BoardCommentNewsEntry>() {
            override fun createFromSerializer(s: Serializer): BoardCommentNewsEntry {
                return BoardCommentNewsEntry(
                    s.readInt(),
                    s.readInt(),
                    s.readStreamParcelable(BoardComment::class.java.classLoader) as BoardComment?
                )
            }

            override fun newArray(size: Int): Array<BoardCommentNewsEntry?> = arrayOfNulls(size)
        }
    }
}
