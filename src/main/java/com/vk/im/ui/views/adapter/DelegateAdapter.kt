package com.vk.im.ui.views.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/** An item of a [DelegateAdapter] list. */
interface ListItem

abstract class ListItemViewHolder<T : ListItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(model: T)
}

/** Makes and binds the rows of the items it accepts. */
abstract class ViewTypeDelegate<T : ListItem> {
    abstract fun isForViewType(item: ListItem): Boolean
    abstract fun onCreateViewHolder(parent: ViewGroup): ListItemViewHolder<T>
}

/** A list whose row kinds come from delegates: the first delegate that accepts an item shows it. */
class DelegateAdapter(val delegates: List<ViewTypeDelegate<*>>) : RecyclerView.Adapter<ListItemViewHolder<ListItem>>() {
    var items: List<ListItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = delegates.indexOfFirst { it.isForViewType(items[position]) }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegates[viewType].onCreateViewHolder(parent) as ListItemViewHolder<ListItem>

    override fun onBindViewHolder(holder: ListItemViewHolder<ListItem>, position: Int) = holder.bind(items[position])
}
