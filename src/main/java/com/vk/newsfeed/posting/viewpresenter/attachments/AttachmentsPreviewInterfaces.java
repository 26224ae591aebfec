package com.vk.newsfeed.posting.viewpresenter.attachments;

import com.vk.dto.common.Attachment;

/**
 * Taps on the attachment previews of the editor.
 */
public interface AttachmentsPreviewInterfaces {
    void onAttachmentClick(Attachment attachment);
}
