package com.vk.api.wall

/**
 * Edits a comment under a wall post (wall.editComment: owner_id, comment_id, message).
 */
class EditPostCommentRequest : EditCommentRequestBase("wall.editComment")
