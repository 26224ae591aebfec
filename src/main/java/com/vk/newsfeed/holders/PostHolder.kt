package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.attachments.LinkAttachment
import com.dalsaza.lite.data.PostInteract
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.holders.attachments.LinkHolder
import com.vk.dto.newsfeed.entries.Post

/**
 * A feed row: who posted over the text, then the post's attachments that have a
 * row of their own (links).
 */
class PostHolder(parent: ViewGroup) : BaseNewsEntryHolder<NewsEntry>(LinearLayout(parent.context), parent) {
    private val author = TextView(parent.context)
    private val text = TextView(parent.context)
    private val attachments = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }

    init {
        (itemView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 24, 32, 24)
            addView(author)
            addView(text)
            addView(attachments)
        }
    }

    override fun bind(item: NewsEntry) {
        when (item) {
            is Post -> {
                author.text = (item.publisher ?: item.owner)?.name ?: ""
                text.text = item.text
                attachments.removeAllViews()
                val interact = PostInteract(ref, item.ownerId, item.postId, null)
                item.attachments.orEmpty().filterIsInstance<LinkAttachment>().forEach { link ->
                    link.postInteract = interact
                    attachments.addView(LinkHolder(attachments).also { it.bind(item, link, interact) }.itemView)
                }
            }
        }
    }
}
