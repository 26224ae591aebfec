/*
 * Builds an editor preview row in code: a 72 dp square picture followed by the attachment's
 * description. bind keeps the attachment, loads the URL that thumbOf picks for its kind, and sets
 * the label. A tap on the picture goes through AttachmentPreviewClickListener with this holder.
 * The listener can read getAttachment and getPreviewInterfaces, which the holder fetches from its
 * adapter.
 */
package com.vk.newsfeed.holders.zhukov;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.attachments.DocumentAttachment;
import com.dalsaza.lite.attachments.GraffitiAttachment;
import com.dalsaza.lite.attachments.PendingPhotoAttachment;
import com.dalsaza.lite.attachments.PhotoAttachment;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.ImageSize;
import com.vk.imageloader.view.VKImageView;
import com.vk.newsfeed.posting.viewpresenter.attachments.AttachmentsPreviewInterfaces;
import com.vk.newsfeed.posting.viewpresenter.attachments.adapter.PostingAttachmentsAdapter;

/**
 * The editor's preview of an attachment that has a picture: the picture and the kind. A tap reports
 * the attachment to the editor's preview interfaces.
 */
public final class AttachmentPreviewHolder extends RecyclerView.ViewHolder {
    private final PostingAttachmentsAdapter adapter;
    private final VKImageView image;
    private final TextView label;
    private Attachment attachment;

    public AttachmentPreviewHolder(ViewGroup parent, PostingAttachmentsAdapter adapter) {
        super(new LinearLayout(parent.getContext()));
        this.adapter = adapter;
        // Converts dp to pixels. For example, a density of 3.0 gives a 216-pixel square.
        int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
        image = new VKImageView(parent.getContext());
        label = new TextView(parent.getContext());
        LinearLayout row = (LinearLayout) itemView;
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        row.addView(label);
        image.setOnClickListener(new AttachmentPreviewClickListener(this));
    }

    /** The picture of a photo, a document or a graffiti (a local file before upload); null for other kinds. */
    public static String thumbOf(Attachment a) {
        // Checked first, so a photo not yet uploaded shows its local file URI rather than a server
        // image.
        if (a instanceof PendingPhotoAttachment) {
            return ((PendingPhotoAttachment) a).getFileUri();
        }
        if (a instanceof PhotoAttachment) {
            // The largest image by width. The result is null when the photo has no image.
            ImageSize size = ((PhotoAttachment) a).photo.getImageByWidth(Integer.MAX_VALUE);
            return size != null ? size.getUrl() : null;
        }
        if (a instanceof DocumentAttachment) {
            return ((DocumentAttachment) a).thumb;
        }
        // Graffiti uses its own URL. Any other kind returns null, so bind loads no picture for it.
        return a instanceof GraffitiAttachment ? ((GraffitiAttachment) a).url : null;
    }

    public void bind(Attachment attachment) {
        // Kept so the click listener can report which attachment was tapped through getAttachment.
        this.attachment = attachment;
        image.load(thumbOf(attachment), com.vk.imageloader.ImageSize.SMALL);
        label.setText(attachment.getDescription());
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public AttachmentsPreviewInterfaces getPreviewInterfaces() {
        // Goes through the static accessor on the adapter this holder was created with.
        return PostingAttachmentsAdapter.getPreviewInterfaces(adapter);
    }
}
