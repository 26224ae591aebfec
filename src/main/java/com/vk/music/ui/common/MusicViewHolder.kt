/*
 * Base RecyclerView holder for music lists. It either inflates a layout into the parent or wraps a
 * ready view, and it keeps the last bound item. Subclasses draw the item through bindItem, and
 * empty hooks cover the recycle, attach and detach events.
 */
package com.vk.music.ui.common

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class MusicViewHolder<T> : RecyclerView.ViewHolder {

    var item: T? = null
        private set
        get

    protected val context: Context
        get() = this.itemView.context

    /**
     * attachToRoot is false because RecyclerView adds the view to the parent itself.
     */
    constructor(layoutRes: Int, parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    constructor(itemView: View) : super(itemView)

    /**
     * The item is stored before bindItem runs, so bindItem can read item. An override that skips
     * super leaves item stale.
     */
    open fun bind(item: T, position: Int) {
        this.item = item
        bindItem(item)
    }

    protected abstract fun bindItem(item: T)

    open fun onRecycled() {}

    open fun onAttached() {}

    open fun onDetached() {}
}
