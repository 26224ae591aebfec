package com.vk.newsfeed

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.holders.BaseNewsEntryHolder
import com.vk.newsfeed.holders.PostHolder
import com.vk.newsfeed.holders.a.PosterHolder
import com.vk.dto.newsfeed.entries.Post

/**
 * The rows of an entries list: the [header] row first when there is one (the "write a post" item
 * …), then one row per entry (a poster post as a poster).
 */
class EntriesAdapter(private val header: ((ViewGroup) -> RecyclerView.ViewHolder)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var entries: List<NewsEntry> = emptyList()
        set(value) {
            field = ArrayList(value)
            notifyDataSetChanged()
        }

    private val offset get() = if (header != null) 1 else 0

    override fun getItemCount() = entries.size + offset

    override fun getItemViewType(position: Int) = when {
        position < offset -> TYPE_HEADER
        (entries[position - offset] as? Post)?.poster != null -> TYPE_POSTER
        else -> TYPE_ENTRY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> header!!(parent)
            TYPE_POSTER -> PosterHolder(parent)
            else -> PostHolder(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseNewsEntryHolder<*>) holder.bindNews(entries[position - offset])
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ENTRY = 1
        const val TYPE_POSTER = 2
    }
}
