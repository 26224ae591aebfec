/*
 * Keeps an ordered list of selected items and reports each add and remove to at most one listener.
 * Callers only ever get copies of the list, so they cannot change the selection directly.
 */
package com.vk.attachpicker.base

import android.os.Bundle
import com.vk.core.serialize.Serializer

class StreamParcelableSelection<T : Serializer.StreamParcelable> {
    private val items = ArrayList<T>()
    private var listener: StreamParcelableSelectionListener<T>? = null

    fun saveToBundle(key: String): Bundle = Bundle().apply {
        putParcelableArrayList(key, ArrayList<T>(items))
    }

    fun setListener(listener: StreamParcelableSelectionListener<T>) {
        this.listener = listener
    }

    fun getSize() = items.size

    /**
     * There is no duplicate check: adding an item twice keeps two entries, and remove takes out
     * only the first.
     */
    fun add(item: T) {
        items.add(item)
        listener?.onAdded(item)
    }

    fun remove(item: T) {
        // The listener hears of the removal even when the item was not held.
        items.remove(item)
        listener?.onRemoved(item)
    }

    fun contains(item: T) = items.contains(item)

    fun getItems(): ArrayList<T> = ArrayList(items)

    interface StreamParcelableSelectionListener<T> {
        fun onAdded(item: T)
        fun onRemoved(item: T)
    }
}
