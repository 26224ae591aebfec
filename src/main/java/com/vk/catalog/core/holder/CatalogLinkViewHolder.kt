/*
 * Binds one link row: the constructor sizes the picture once, and each bind fills the title,
 * subtitle and picture from the block's first link, falling back to the block's own title.
 */
package com.vk.catalog.core.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.catalog.core.R
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockLinks
import com.vk.imageloader.view.VKImageView

/**
 * A row of one link: its picture (sized by the first of imagesSizeResId), title and subtitle.
 * A click reports the link's block.
 */
open class CatalogLinkViewHolder(layoutRes: Int, clickListener: View.OnClickListener, parent: ViewGroup, imagesSizeResId: List<Int>) :
        CatalogViewHolder<Block>(layoutRes, parent, clickListener) {

    private val title: TextView = itemView.findViewById(R.id.title)!!
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)!!
    private val image: VKImageView = itemView.findViewById(R.id.icon)!!

    init {
        // An empty size list leaves the picture at width and height 0.
        val size = imagesSizeResId.firstOrNull()?.dimension ?: 0
        image.layoutParams = image.layoutParams.apply { width = size; height = size }
    }

    override fun bind(item: Block) {
        super.bind(item)
        itemEvents.value = item
        // Blocks that are not BlockLinks, or that have no items, give a null link, so the subtitle
        // and picture stay empty.
        val link = (item as? BlockLinks)?.items?.firstOrNull()
        title.text = link?.title ?: item.title
        subtitle.text = link?.subtitle
        subtitle.visibility = if (link?.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        image.load(link?.image)
    }
}
