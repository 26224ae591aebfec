/*
 * A holder whose root is a vertical LinearLayout with a title TextView above a BlockView; bind
 * fills both from one block. The BlockView gets this same factory, so its cells are made by it and
 * share its recycled view pool.
 */
package com.vk.catalog.video.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.view.BlockView

/**
 * A row of a videos block: its title over its videos (a slider or a list, by the block's layout).
 */
class VideoBlockViewHolder(parent: ViewGroup, factory: CatalogViewHolderFactory, clickListener: View.OnClickListener) :
        CatalogViewHolder<Block>(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }, null) {

    private val title = TextView(parent.context)
    private val blockView = BlockView(parent.context, factory, clickListener)

    init {
        // Full width and wrap height, so the row is as tall as the title plus the items the
        // BlockView measures.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val root = itemView as ViewGroup
        root.addView(title)
        root.addView(blockView)
    }

    override fun bind(item: Block) {
        super.bind(item)
        title.text = item.title
        // A null or empty title is GONE rather than INVISIBLE, so it takes no space and the videos
        // start at the top of the row.
        title.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        blockView.bind(item)
    }
}
