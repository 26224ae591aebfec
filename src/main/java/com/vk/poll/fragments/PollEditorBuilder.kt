/*
 * Builds poll editor arguments, either from an owner id or from an existing PollAttachment; both
 * variants also set the ref string.
 */
package com.vk.poll.fragments

import com.dalsaza.lite.attachments.PollAttachment

class PollEditorBuilder {
    fun create(ownerId: Int, ref: String) = PollEditorFragment.PollEditorArgs().setOwnerId(ownerId).setRef(ref)

    fun create(pollAttachment: PollAttachment, ref: String) =
        PollEditorFragment.PollEditorArgs().setPollAttachment(pollAttachment).setRef(ref)
}
