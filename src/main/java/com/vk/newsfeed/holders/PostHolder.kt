package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.newsfeed.entries.ShitAttachment

/**
 * A feed row: who posted (or the ad's title) over the text.
 */
class PostHolder(parent: ViewGroup) : BaseNewsEntryHolder<NewsEntry>(LinearLayout(parent.context), parent) {
    private val author = TextView(parent.context)
    private val text = TextView(parent.context)

    init {
        (itemView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 24, 32, 24)
            addView(author)
            addView(text)
        }
    }

    override fun bind(item: NewsEntry) {
        when (item) {
            is Post -> {
                author.text = (item.publisher ?: item.owner)?.name ?: ""
                text.text = item.text
            }
            is ShitAttachment -> {
                author.text = item.title
                text.text = item.text
            }
        }
    }
}
