package com.vk.catalog.core.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.catalog.core.R
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockFooter
import com.vk.catalog.core.model.BlockHeader
import com.vk.catalog.core.model.BlockLayout
import com.vk.catalog.core.model.BlockLinks
import com.vk.core.util.Screen

/**
 * Makes the holders of catalog rows by block type; subclasses add their own types (ids from
 * [FIRST_OWN_TYPE] on). The holders share one view pool.
 */
abstract class CatalogBaseViewHolderFactory {

    enum class ViewType {
        HEADER, FOOTER, LIST_LINK_SMALL, SLIDER_LINK_SMALL, UNKNOWN
    }

    private val pool = RecyclerView.RecycledViewPool()

    fun getRecycledViewPool(): RecyclerView.RecycledViewPool = pool

    open fun getViewType(block: Block): Int = when (block) {
        is BlockHeader -> ViewType.HEADER
        is BlockFooter -> ViewType.FOOTER
        is BlockLinks -> if (block.layout.isSlider()) ViewType.SLIDER_LINK_SMALL else ViewType.LIST_LINK_SMALL
        else -> ViewType.UNKNOWN
    }.ordinal

    open fun createViewHolder(parent: ViewGroup, viewType: Int, clickListener: View.OnClickListener): CatalogViewHolder<Block> =
            when (ViewType.values().getOrNull(viewType)) {
                ViewType.HEADER -> CatalogHeaderItemViewHolder(clickListener, parent)
                ViewType.FOOTER -> object : CatalogViewHolder<Block>(R.layout.catalog_footer_item_view, parent) {
                    override fun bind(item: Block) {
                        super.bind(item)
                        (itemView as TextView).text = item.title
                    }
                }
                ViewType.LIST_LINK_SMALL, ViewType.SLIDER_LINK_SMALL -> CatalogListLinkViewHolder(clickListener, parent, listOf(R.dimen.catalog_link_image_size))
                else -> CatalogViewHolder(View(parent.context), null)
            }

    /** How many items of the block fit on the screen; null when not known. */
    open fun getVisibleCount(context: Context, block: Block): Int? {
        val size = getImageSize(context, block, 0) ?: return null
        return Screen.width(context) / size + 1
    }

    /** The width of the block's index-th picture; null when it has none. */
    open fun getImageSize(context: Context, block: Block, index: Int): Int? =
            getSize(context, block, index, block.layout)

    /** The width of a picture in column col of the block laid out as layout. */
    open fun getSize(context: Context, block: Block, col: Int, layout: BlockLayout.Layout): Int? {
        val type = ViewType.values().getOrNull(getViewType(block)) ?: return null
        return when (CatalogViewHolderSwitchMap.`$EnumSwitchMapping$0`[type.ordinal]) {
            1 -> Screen.dp(96)
            2 -> Screen.dp(48)
            else -> null
        }
    }

    companion object {
        const val FIRST_OWN_TYPE = 100
    }
}
