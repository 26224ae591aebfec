package com.vk.newsfeed

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.holders.BaseNewsEntryHolder
import com.vk.newsfeed.holders.PostHolder

/**
 * The rows of an entries list: the [header] row first when there is one (the "write a post" item
 * …), then one row per entry.
 */
class EntriesAdapter(private val header: ((ViewGroup) -> RecyclerView.ViewHolder)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var entries: List<NewsEntry> = emptyList()
        set(value) {
            field = ArrayList(value)
            notifyDataSetChanged()
        }

    private val offset get() = if (header != null) 1 else 0

    override fun getItemCount() = entries.size + offset

    override fun getItemViewType(position: Int) = if (position < offset) TYPE_HEADER else TYPE_ENTRY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) header!!(parent) else PostHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseNewsEntryHolder<*>) holder.bindNews(entries[position - offset])
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ENTRY = 1
    }
}
