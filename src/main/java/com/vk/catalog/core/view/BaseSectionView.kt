/*
 * Section-level list view that builds a SectionRecyclerAdapter over Block items. It also supplies
 * a preload callback that prefetches images for the block at a preloaded position. The callback is
 * created once, on first request, and asks the factory for visible counts and image widths.
 */
package com.vk.catalog.core.view

import android.view.View
import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.adapter.DecoratedSimpleAdapter
import com.vk.catalog.core.adapter.SectionRecyclerAdapter
import com.vk.catalog.core.holder.CatalogBaseViewHolderFactory
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.imageloader.VKImageLoader
import com.vk.lists.ListDataSet
import com.vk.lists.PreloadCallback
import com.vk.lists.RecyclerPaginatedView

abstract class BaseSectionView<V, P>(recycler: RecyclerPaginatedView) : BaseView<V, P, Block>(recycler) where V : CatalogContract.BlockContract<P, Block>, P : CatalogContract.CatalogView<V> {

    override fun createAdapter(clickListener: View.OnClickListener, factory: CatalogBaseViewHolderFactory, dataSet: ListDataSet<Block>): DecoratedSimpleAdapter<Block, CatalogViewHolder<Block>> {
        // The cast requires createFactory in subclasses to return a CatalogViewHolderFactory; any
        // other factory type throws ClassCastException here.
        return SectionRecyclerAdapter(clickListener, factory as CatalogViewHolderFactory, dataSet)
    }

    private val callback: PreloadCallback by lazy {
        object : PreloadCallback {
            override fun onPreload(position: Int) {
                getDataSet().getItemAt(position).let { block ->
                    val imagesCount = Math.min(block.getRowCount(), factory.getVisibleCount(recycler.context, block) ?: 0)
                    for (i in 0 .. imagesCount - 1) {
                        for (j in 0 .. block.getColumnCount() - 1) {
                            val screenWidth = factory.getImageSize(recycler.context, block, j) ?: 0
                            VKImageLoader.prefetch(block.getImageUrl(i + j, screenWidth))
                        }
                    }
                }
            }
        }
    }

    override fun getPreloadCallback(): PreloadCallback {
        return callback
    }

}
