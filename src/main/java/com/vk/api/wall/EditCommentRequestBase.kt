/*
 * Shared base for comment edits. Subclasses choose the method name, and each setter adds one
 * parameter and returns the request so that calls can be chained. Nothing here checks which
 * setters a given method needs, so callers must pick the keys that the concrete subclass's method
 * expects.
 */
package com.vk.api.wall

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Attachment

/**
 * Saves an edited comment: its text and attachments. Answers true when the comment was saved.
 */
abstract class EditCommentRequestBase(method: String) : ApiRequest<Boolean>(method) {

    fun setAttachments(attachments: List<Attachment>): EditCommentRequestBase {
        // Attachments whose toAttachmentString returns null are dropped, and an empty list sends
        // an empty string.
        param("attachments", attachments.mapNotNull { it.toAttachmentString() }.joinToString(","))
        return this
    }

    fun setMessage(message: String): EditCommentRequestBase {
        param("message", message)
        return this
    }

    fun setText(text: String): EditCommentRequestBase {
        param("text", text)
        return this
    }

    fun setCommentId(id: Int): EditCommentRequestBase {
        param("comment_id", id)
        return this
    }

    fun setOwnerId(id: Int): EditCommentRequestBase {
        param("owner_id", id)
        return this
    }

    fun setTopicId(id: Int): EditCommentRequestBase {
        param("topic_id", id)
        return this
    }

    fun setGroupId(id: Int): EditCommentRequestBase {
        param("group_id", id)
        return this
    }

    /**
     * Success means a response of exactly 1; any other value, or a missing one, gives false.
     */
    override fun parse(json: org.json.JSONObject): Boolean = json.optInt("response") == 1
}
