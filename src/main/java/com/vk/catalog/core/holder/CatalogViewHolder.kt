package com.vk.catalog.core.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.R
import com.vk.catalog.core.events.CatalogItemEvent
import com.vk.catalog.core.events.CatalogViewEvent
import com.vk.core.util.getDimensionPixelSize
import com.vk.core.util.Screen

/**
 * Базовый вью-холдер для элементов сетки каталога или кнопки.
 *
 */
open class CatalogViewHolder<T>(itemView: View, protected val clickListener: View.OnClickListener?) :
    RecyclerView.ViewHolder(itemView) {

    constructor(layoutRes: Int, parent: ViewGroup, clickListener: View.OnClickListener? = null) : this(
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false),
        clickListener
    ) {
        // itemEvents is already initialized here because property initializers run before a
        // secondary constructor's body. The tag lets the shared listener read this holder's event
        // from the clicked view.
        clickListener?.let {
            itemView.setTag(R.id.catalog_click_event, itemEvents)
            itemView.setOnClickListener(clickListener)
        }
    }

    /**
     * Stays null until bind is first called.
     */
    var item: T? = null
        private set

    /**
     * Таг для передачи событий клика соответствующего view.
     */
    protected val viewEvents = CatalogViewEvent<Any>(null)

    /**
     * Таг для передачи событий клика соответствующего блока.
     */
    protected val itemEvents = CatalogItemEvent<Any>(null)

    /**
     * Размер в пикселях для ресурса размера; для 0 берётся размер экрана.
     */
    protected val Int.dimension: Int get() = if (this == 0) Screen.width(itemView.context) else itemView.context.getDimensionPixelSize(this)

    /**
     * Overrides must call super so that item is stored.
     */
    open fun bind(item: T) {
        this.item = item
    }
}
