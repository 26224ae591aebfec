/*
 * A base adapter that owns the item list and binds each item to a MusicViewHolder. It passes
 * attach, detach and recycle events on to the holder. Subclasses only create holders.
 */
package com.vk.music.ui.common

import android.support.v7.widget.RecyclerView

/**
 * Holds the list of items and binds each one to its MusicViewHolder.
 */
abstract class MusicAdapter<T, VH : MusicViewHolder<T>> : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<T>()

    fun getItem(position: Int): T = items[position]

    /**
     * Returns the backing list itself, so later changes to it are visible to callers.
     */
    fun getItems(): List<T> = items

    /**
     * A null list empties the adapter.
     */
    fun setItems(list: List<T>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<T>?) {
        // A null or empty list notifies nothing; otherwise only the added range is inserted: with
        // 10 items, adding 5 inserts positions 10 to 14.
        if (list == null || list.isEmpty()) return
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        holder.onDetached()
    }

    override fun onViewRecycled(holder: VH) {
        holder.onRecycled()
    }
}
