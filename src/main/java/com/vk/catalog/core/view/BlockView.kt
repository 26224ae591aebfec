package com.vk.catalog.core.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import com.vk.catalog.core.adapter.SectionRecyclerAdapter
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockLayout
import com.vk.lists.ListDataSet
import com.vk.lists.RecyclerPaginatedView

/**
 * The items of one block in a row of the section: a horizontal list (for slider layouts) or a
 * vertical one, with holders from the section's factory. The pictures of the first items are
 * fetched when a block is bound.
 */
class BlockView(context: Context, val factory: CatalogViewHolderFactory, clickListener: View.OnClickListener) : FrameLayout(context) {

    private val recycler = RecyclerPaginatedView(context)
    private val dataSet = ListDataSet<Block>()
    val adapter = SectionRecyclerAdapter(clickListener, factory, dataSet)
    private var layout = BlockLayout.Layout.LIST
    private val preload = BlockPreloadCallback(this, recycler)

    init {
        recycler.setSwipeRefreshEnabled(false)
        recycler.recyclerView.setRecycledViewPool(factory.getRecycledViewPool())
        recycler.setAdapter(adapter)
        addView(recycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(block: Block) {
        layout = block.layout
        val orientation = if (layout.isSlider()) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        recycler.recyclerView.layoutManager = LinearLayoutManager(context, orientation, false)
        dataSet.setItems(block.childBlocks)
        recycler.showList()
        val visible = Math.min(block.childBlocks.size, factory.getVisibleCount(context, block) ?: 0)
        for (i in 0 until visible) {
            preload.onPreload(i)
        }
    }

    /**
     * As tall as the block's items: the list is measured on its own, unbounded, and the view
     * around it (a refresh layout, which would take no height in a scrolling row) gets that height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val list = recycler.recyclerView
        list.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(list.measuredHeight, MeasureSpec.EXACTLY))
    }

    companion object {
        @JvmStatic
        fun layoutOf(view: BlockView): BlockLayout.Layout = view.layout
    }
}
