package com.vk.newsfeed.holders.attachments

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalsaza.lite.data.PostInteract
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * A row of a post's attachments: the list sets [attachment] (and the post's [postInteract]), then
 * calls [bind] with the post.
 */
abstract class BaseAttachmentHolder(layoutRes: Int, val parentView: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parentView.context).inflate(layoutRes, parentView, false)) {

    var attachment: Attachment? = null
    var postInteract: PostInteract? = null

    val context: Context get() = itemView.context

    fun getString(res: Int): String = itemView.context.getString(res)

    /** Shows [attachment] of this entry. */
    open fun bind(entry: NewsEntry) {}

    /** What the list calls: an entry is bound as one, anything else is ignored by default. */
    open fun bind(o: Any) {
        if (o is NewsEntry) bind(o)
    }

    /** Binds this attachment of [entry]. */
    fun bind(entry: NewsEntry, attachment: Attachment, postInteract: PostInteract?) {
        this.attachment = attachment
        this.postInteract = postInteract
        bind(entry as Any)
    }
}
