/*
 * Builds a latest-news feed block in code: a vertical layout holding a title and a nested vertical
 * list, which each bind refills with one ArticlesHolder view per article. A long tap opens a
 * one-item menu that asks NewsfeedController to hide the block.
 */
package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.discover.holders.ArticlesHolder
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.newsfeed.controllers.NewsfeedController

/** A feed block of latest news: its title over a row for each article; its long-tap menu hides the block. */
class LatestNewsHolder(parent: ViewGroup) : BaseNewsEntryHolder<LatestNews>(LinearLayout(parent.context), parent) {
    private val title = TextView(parent.context)
    private val articles = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }

    init {
        (itemView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            // Raw pixel values, not scaled by screen density.
            setPadding(32, 24, 32, 24)
            addView(title)
            addView(articles)
            setOnLongClickListener { showMenu(); true }
        }
    }

    private fun showMenu() {
        // Captured when the menu opens, so the tap acts on that block even if the row is rebound
        // before the user picks.
        val entry = item
        PopupMenu(itemView.context, itemView).apply {
            menu.add(0, 0, 0, R.string.hide)
            setOnMenuItemClickListener { NewsfeedController.hide(entry, 0, 0); true }
        }.show()
    }

    override fun bind(item: LatestNews) {
        title.text = item.title
        // Recycled rows are bound again, so the previous block's article views are dropped first.
        articles.removeAllViews()
        for (article in item.items) articles.addView(ArticlesHolder(articles).also { it.bind(article) }.itemView)
    }
}
