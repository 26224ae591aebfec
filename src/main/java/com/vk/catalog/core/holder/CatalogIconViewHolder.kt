package com.vk.catalog.core.holder

import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.R
import com.vk.imageloader.view.VKImageView

/**
 * A row with an icon (R.id.icon); a click on the row reports the bound item.
 */
open class CatalogIconViewHolder<T>(layoutRes: Int, parent: ViewGroup, clickListener: View.OnClickListener) :
        CatalogViewHolder<T>(layoutRes, parent, clickListener) {

    protected val iconView: VKImageView = itemView.findViewById(R.id.icon)!!

    /** The item bound last. */
    val currentItem: T? get() = item

    /** Where the row's clicks go. */
    val listener: View.OnClickListener? get() = clickListener

    /** Puts the bound item into the row's click event. */
    protected val binder = Binder()

    inner class Binder {
        fun bind(item: T) {
            itemEvents.value = item
        }
    }
}
