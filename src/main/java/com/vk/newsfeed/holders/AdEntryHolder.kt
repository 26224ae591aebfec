package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.dto.newsfeed.entries.ShitAttachment
import com.vk.extensions.ViewExt

/** An ad of the feed: its title and text; a tap opens the ad, its "more" button the menu (hide, report). */
class AdEntryHolder(parent: ViewGroup) : AdHolder(R.layout.news_entry_ad, parent) {
    private val title = ViewExt.findViewById<TextView>(itemView, R.id.title)
    private val text = ViewExt.findViewById<TextView>(itemView, R.id.text)
    val more = ViewExt.findViewById<ImageView>(itemView, R.id.more)

    init {
        itemView.setOnClickListener { openAdInfo() }
        more.setOnClickListener { showMenu(it) }
    }

    override fun bind(item: ShitAttachment) {
        title.text = item.title
        text.text = item.text
    }
}
