/*
 * Holds the text, comment id, attachments and optional board comment or entry used to save a
 * comment.
 */
package com.vk.newsfeed.posting.dto

import com.vk.dto.common.Attachment
import com.dalsaza.lite.api.board.BoardComment

class PostingSaveCommentRequestParams(
    val text: String,
    val commentId: Int,
    val attachments: List<Attachment>,
    val boardComment: BoardComment?,
    val newsEntry: CommentNewsEntry?
)
