package com.vk.common.list

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.lists.HeaderAdapter

/**
 * The header row above global search results, with the number of results found outside the
 * user's own ones.
 */
class GlobalSearchSectionHeader<T> : HeaderAdapter.Header {
    private var count = 0

    fun setCount(count: Int) {
        this.count = count
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        view.text = parent.context.getString(R.string.attach_global_search, count)
        return object : RecyclerView.ViewHolder(view) {}
    }
}
