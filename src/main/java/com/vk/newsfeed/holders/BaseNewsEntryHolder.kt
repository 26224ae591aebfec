package com.vk.newsfeed.holders

import android.content.Context
import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.ui.posts.PostDisplayItem
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * A row of a news-entries list. The list hands each row its entry through [bindNews] (or a
 * [PostDisplayItem] through [bindDisplayItem]); rows override [bind] for their entry type.
 */
abstract class BaseNewsEntryHolder<T : NewsEntry>(view: View, val parent: ViewGroup) : RecyclerView.ViewHolder(view) {

    constructor(layoutRes: Int, parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false), parent)

    /** The entry last bound. */
    var newsEntry: NewsEntry? = null
        private set

    /** The entry last bound, as this row's type. */
    @Suppress("UNCHECKED_CAST")
    val item: T get() = newsEntry as T

    /** Where the row's screen was opened from, for the statistics of what its taps open. */
    var ref: String? = null

    /** How the list shows its rows ("single" on a post's own screen); null in a feed. */
    private var displayMode: String? = null

    fun getDisplayMode() = displayMode

    fun getContext(): Context = itemView.context

    val resources: Resources get() = itemView.resources

    fun getString(res: Int): String = itemView.context.getString(res)

    fun getQuantityString(res: Int, quantity: Int, vararg args: Any): String = resources.getQuantityString(res, quantity, *args)

    open fun bindDisplayItem(displayItem: PostDisplayItem) {
        displayMode = displayItem.displayMode
        bindNews(displayItem.entry)
    }

    /** What the list calls: keeps the entry as [newsEntry] and shows it. */
    fun bindNews(item: NewsEntry) {
        newsEntry = item
        bindEntry(item)
    }

    /** Shows the entry; a row whose bind needs more than the entry overrides this. */
    @Suppress("UNCHECKED_CAST")
    open fun bindEntry(item: NewsEntry) = bind(item as T)

    /** Shows the entry; rows override it. */
    open fun bind(item: T) {}

    /** The list was scrolled by (dx, dy). */
    open fun onScrolled(dx: Int, dy: Int) {}

    /** The row came on screen. */
    open fun onHolderVisible() {}
}
