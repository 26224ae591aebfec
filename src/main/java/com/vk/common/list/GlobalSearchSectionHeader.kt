package com.vk.common.list

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.lists.HeaderAdapter

/**
 * The header row between the user's own search results and the global ones, with the number of
 * results found outside the user's own ones.
 */
class GlobalSearchSectionHeader<T> : HeaderAdapter.Header {
    /** How many of the user's own results stand above the header. */
    private var count = 0

    fun setCount(count: Int) {
        this.count = count
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    /** Shows [found], the number of results below the header. */
    fun bind(holder: RecyclerView.ViewHolder, found: Int) {
        (holder.itemView as TextView).text = holder.itemView.context.getString(R.string.attach_global_search, found)
    }
}
