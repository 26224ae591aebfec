/*
 * Lists the editor's attachments, choosing for each one between a preview holder and a plain text
 * row. The view type is 1 when AttachmentPreviewHolder.thumbOf finds a thumb and 0 otherwise. Type
 * 1 rows bind through the holder. Text rows show the attachment's description and get an
 * AttachmentClickListener over the attachment, this adapter and the holder.
 */
package com.vk.newsfeed.posting.viewpresenter.attachments.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.vk.dto.common.Attachment
import com.vk.newsfeed.holders.zhukov.AttachmentPreviewHolder
import com.vk.newsfeed.posting.viewpresenter.attachments.AttachmentsPreviewInterfaces

/**
 * The editor's attachments, one row each (a picture's preview for those that have one); a tap on a
 * row or a preview goes to [previewInterfaces].
 */
class PostingAttachmentsAdapter(private val previewInterfaces: AttachmentsPreviewInterfaces) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var attachments: List<Attachment> = emptyList()
        set(value) {
            // Copies the list, so later changes to the caller's list show only after it is set
            // again.
            field = ArrayList(value)
            notifyDataSetChanged()
        }

    override fun getItemCount() = attachments.size

    /**
     * Choosing the type here makes onCreateViewHolder build the matching holder for each position.
     */
    override fun getItemViewType(position: Int) = if (AttachmentPreviewHolder.thumbOf(attachments[position]) != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) AttachmentPreviewHolder(parent, this) else object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 16, 24, 16) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val attachment = attachments[position]
        if (holder is AttachmentPreviewHolder) return holder.bind(attachment)
        (holder.itemView as TextView).text = attachment.description
        holder.itemView.setOnClickListener(AttachmentClickListener(attachment, this, holder))
    }

    companion object {
        /**
         * Lets code outside the class reach the private previewInterfaces.
         */
        @JvmStatic
        fun getPreviewInterfaces(adapter: PostingAttachmentsAdapter) = adapter.previewInterfaces
    }
}
