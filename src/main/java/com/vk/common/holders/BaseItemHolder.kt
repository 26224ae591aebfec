package com.vk.common.holders

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

/** A list row bound to one item; [bindItem] keeps the item, then [bind] shows it. */
abstract class BaseItemHolder<T : Any>(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var item: T

    val context: Context get() = itemView.context

    fun bindItem(item: T) {
        this.item = item
        bind(item)
    }

    abstract fun bind(item: T)
}
