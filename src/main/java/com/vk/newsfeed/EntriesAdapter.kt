package com.vk.newsfeed

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.holders.BaseNewsEntryHolder
import com.vk.newsfeed.holders.PostHolder
import com.vk.newsfeed.items.posting.item.PostingItemHolder
import com.vk.newsfeed.items.posting.item.PostingItemPresenter

/**
 * The rows of an entries list: the "write a post" item first when there is a [postingItem], then
 * one row per entry.
 */
class EntriesAdapter(private val postingItem: PostingItemPresenter?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var entries: List<NewsEntry> = emptyList()
        set(value) {
            field = ArrayList(value)
            notifyDataSetChanged()
        }

    private val offset get() = if (postingItem != null) 1 else 0

    override fun getItemCount() = entries.size + offset

    override fun getItemViewType(position: Int) = if (position < offset) TYPE_POSTING else TYPE_ENTRY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_POSTING) PostingItemHolder(parent, postingItem!!) else PostHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseNewsEntryHolder<*>) holder.bindNews(entries[position - offset])
    }

    companion object {
        const val TYPE_POSTING = 0
        const val TYPE_ENTRY = 1
    }
}
