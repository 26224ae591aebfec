/*
 * On click, reads the holder's current attachment and preview interfaces and passes the attachment
 * to onAttachmentClick. The click does nothing when either value is null.
 */
package com.vk.newsfeed.holders.zhukov;

import android.view.View;
import android.view.View.OnClickListener;

import com.vk.dto.common.Attachment;
import com.vk.newsfeed.posting.viewpresenter.attachments.AttachmentsPreviewInterfaces;

final class AttachmentPreviewClickListener implements OnClickListener {
    final AttachmentPreviewHolder holders;

    AttachmentPreviewClickListener(AttachmentPreviewHolder attachmentPreviewHolder) {
        this.holders = attachmentPreviewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Both values are read at click time rather than at construction, so the listener follows
        // whatever the holder is bound to at that moment.
        Attachment attachment = this.holders.getAttachment();
        if (attachment != null) {
            AttachmentsPreviewInterfaces interfaces = this.holders.getPreviewInterfaces();
            if (interfaces != null) {
                interfaces.onAttachmentClick(attachment);
            }
        }
    }
}
