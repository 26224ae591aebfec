/*
 * Shows PopupMenuAdapterItem rows as padded TextViews and reports taps on enabled rows to the
 * listener. setItems copies the given items into the adapter's own list. setItemEnabled and select
 * change flags on those items and redraw the whole list. Binding reads the flags: the selected
 * title gets a check mark in front, and a disabled row is dimmed to 0.4 alpha and ignores taps.
 */
package com.vk.newsfeed.posting.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.ItemClickListener
import com.vk.core.util.Screen

/**
 * The rows of an editor popup menu: a disabled item is greyed and takes no taps; the selected one
 * is marked.
 */
class PopupMenuAdapter(private val listener: ItemClickListener<PopupMenuAdapterItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<PopupMenuAdapterItem>()

    fun setItems(list: List<PopupMenuAdapterItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setItemEnabled(id: Int, enabled: Boolean) {
        // Every item with this id changes if ids repeat; an unknown id changes nothing but still
        // redraws.
        items.filter { it.id == id }.forEach { it.isEnabled = enabled }
        notifyDataSetChanged()
    }

    /** Marks the item of this id as chosen, the others not. */
    fun select(id: Int) {
        items.forEach { it.isSelected = it.id == id }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as TextView).apply {
            text = if (item.isSelected) "✓ " + item.title else item.title
            isEnabled = item.isEnabled
            alpha = if (item.isEnabled) 1f else 0.4f
            setOnClickListener { if (item.isEnabled) listener.onItemClick(item, holder.adapterPosition) }
        }
    }
}
