/*
 * Maps video catalog blocks to view types and view types to holders, extending the core factory:
 * three own types numbered from FIRST_OWN_TYPE, and everything else handed to the superclass.
 * getSize gives the cell size of videos blocks and single videos, and getFooterPluralRes picks the
 * counting text for video footers.
 */
package com.vk.catalog.video.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockLayout
import com.vk.catalog.video.R
import com.vk.catalog.video.model.BlockActionFollow
import com.vk.catalog.video.model.BlockVideo
import com.vk.catalog.video.model.BlockVideos
import com.vk.core.util.Screen

/**
 * The rows of the video catalog: video blocks (a row of video cells), follow rows, and the core
 * rows (headers, links, footers).
 */
class VideoCatalogViewHolderFactory : CatalogViewHolderFactory() {

    /**
     * Every type returned here needs a matching branch in createViewHolder; blocks not matched go
     * to the core factory.
     */
    override fun getViewType(block: Block): Int = when (block) {
        is BlockVideos -> VIDEOS
        is BlockVideo -> VIDEO
        is BlockActionFollow -> FOLLOW
        else -> super.getViewType(block)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createViewHolder(parent: ViewGroup, viewType: Int, clickListener: View.OnClickListener): CatalogViewHolder<Block> = when (viewType) {
        VIDEOS -> VideoBlockViewHolder(parent, this, clickListener)
        VIDEO -> VideoItemViewHolder(parent, clickListener)
        // The follow holder takes its arguments in the other order and needs an unchecked cast to
        // the Block holder type, which the annotation above allows.
        FOLLOW -> VideoCatalogSubscribeItemViewHolder(clickListener, parent) as CatalogViewHolder<Block>
        else -> super.createViewHolder(parent, viewType, clickListener)
    }

    /**
     * Example: a video cell in a slider layout gets Screen.dp(160), in a list Screen.dp(96); other
     * blocks use the core sizes.
     */
    override fun getSize(context: Context, block: Block, col: Int, layout: BlockLayout.Layout): Int? = when (block) {
        is BlockVideos, is BlockVideo -> Screen.dp(if (layout.isSlider()) 160 else 96)
        else -> super.getSize(context, block, col, layout)
    }

    /**
     * Only footers of type video get a plural; any other type gets null.
     */
    override fun getFooterPluralRes(type: String): Int? = if (type == BlockVideo.TYPE) R.plurals.catalog_videos_count else null

    companion object {
        /**
         * Consecutive from FIRST_OWN_TYPE; a new own type here would take FIRST_OWN_TYPE + 3.
         */
        const val VIDEOS = FIRST_OWN_TYPE
        const val VIDEO = FIRST_OWN_TYPE + 1
        const val FOLLOW = FIRST_OWN_TYPE + 2
    }
}
