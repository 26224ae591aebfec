/*
 * Turns a list of recycler items into author rows by creating an AuthorHolder for view type 1 and
 * handing it the optional click callback.
 */
package com.vk.stories.a

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.common.recycler.RecyclerItem
import com.vk.lists.SimpleAdapter

class StoryAuthorsAdapter(private val onAuthorClick: ((AuthorItem) -> Unit)? = null) : SimpleAdapter<RecyclerItem, RecyclerView.ViewHolder>() {
    /**
     * Any view type other than 1 throws, so every item must report 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorHolder = when (viewType) {
        1 -> AuthorHolder(parent, onAuthorClick)
        else -> throw IllegalStateException("Unsupported view type")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: RecyclerItem? = getItemAt(position)
        // The cast requires every item to be an AuthorItem.
        if (holder is AuthorHolder) holder.bind(item as AuthorItem)
    }

    override fun getItemViewType(position: Int): Int = getItemAt(position).getViewType()
}
