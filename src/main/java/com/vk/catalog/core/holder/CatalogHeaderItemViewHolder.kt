/*
 * Shows a block title and a button that uses the click listener passed to the constructor. One
 * CatalogButtonEvent stays tagged on the button, and each bind replaces its value, so a click
 * reports the block bound at that time.
 */
package com.vk.catalog.core.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.catalog.core.R
import com.vk.catalog.core.events.CatalogButtonEvent
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockHeader

/**
 * Вью-холдер для хедера.
 *
 */
class CatalogHeaderItemViewHolder(clickListener: View.OnClickListener, parent: ViewGroup) : CatalogViewHolder<Block>(R.layout.catalog_header_item_view, parent) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val button: TextView = itemView.findViewById(R.id.button)
    private val clickEvents = CatalogButtonEvent<Block>(null)

    init {
        button.setOnClickListener(clickListener)
        button.setTag(R.id.catalog_click_event, clickEvents)
    }

    override fun bind(item: Block) {
        super.bind(item)
        title.text = item.title
        // Non-header blocks give null, which clears a value left by an earlier bound item.
        val buttonBlock = (item as? BlockHeader)?.buttonBlock
        clickEvents.value = buttonBlock
    }
}
