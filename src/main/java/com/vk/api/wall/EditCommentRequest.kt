package com.vk.api.wall

/**
 * Edits a comment in a board topic (board.editComment: group_id, topic_id, comment_id, text).
 */
class EditCommentRequest : EditCommentRequestBase("board.editComment")
