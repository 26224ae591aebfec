/*
 * On click, passes the attachment captured at construction to the adapter's preview interfaces
 * through onAttachmentClick.
 */
package com.vk.newsfeed.posting.viewpresenter.attachments.adapter;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;

import com.vk.dto.common.Attachment;

final class AttachmentClickListener implements OnClickListener {
    final PostingAttachmentsAdapter adapter;
    final Attachment attachment;
    final ViewHolder holder;

    AttachmentClickListener(Attachment attachment, PostingAttachmentsAdapter postingAttachmentsAdapter, ViewHolder viewHolder) {
        this.attachment = attachment;
        this.adapter = postingAttachmentsAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The preview interfaces are fetched from the adapter on each click, while the attachment
        // stays fixed from construction.
        PostingAttachmentsAdapter.getPreviewInterfaces(this.adapter).onAttachmentClick(this.attachment);
    }
}
