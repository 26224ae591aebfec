package com.vk.catalog.video.view

import android.graphics.Rect
import android.view.View
import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.adapter.DecoratedSimpleAdapter
import com.vk.catalog.core.adapter.SectionRecyclerAdapter
import com.vk.catalog.core.holder.CatalogBaseViewHolderFactory
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.view.BaseView
import com.vk.catalog.video.holder.VideoCatalogViewHolderFactory
import com.vk.imageloader.VKImageLoader
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.PreloadCallback
import com.vk.lists.RecyclerPaginatedView
import com.vk.video.VideoFeedItemDecoration

/**
 * The list of all the videos of one catalog block, a row each, with the count footer at the end.
 */
class VideoBlockView(recycler: RecyclerPaginatedView, private val presenter: CatalogContract.CatalogBlockState) :
        BaseView<CatalogContract.CatalogBlockContract, CatalogContract.CatalogBlockState, Block>(recycler), CatalogContract.CatalogBlockContract {

    override fun createFactory(): CatalogBaseViewHolderFactory = VideoCatalogViewHolderFactory()

    override fun createAdapter(clickListener: View.OnClickListener, factory: CatalogBaseViewHolderFactory, dataSet: ListDataSet<Block>):
            DecoratedSimpleAdapter<Block, CatalogViewHolder<Block>> = SectionRecyclerAdapter(clickListener, factory as CatalogViewHolderFactory, dataSet)

    override fun getPreloadCallback(): PreloadCallback = object : PreloadCallback {
        override fun onPreload(position: Int) {
            VKImageLoader.prefetch(getDataSet().getItemAt(position).getImageUrl(0, 0))
        }
    }

    /** The videos are spaced as a video feed: a gap below each, and room for the last one to come up to the top. */
    override fun attachPagination(items: List<Block>, paginationHelperBuilder: PaginationHelper.PaginationBuilder): PaginationHelper {
        val helper = super.attachPagination(items, paginationHelperBuilder)
        getRecycler().recyclerView.apply {
            // In place of the blocks' gap, the only decoration so far.
            removeItemDecorationAt(0)
            addItemDecoration(VideoFeedItemDecoration(context, Rect()))
        }
        return helper
    }

    override fun getPresenter(): CatalogContract.CatalogBlockState = presenter

    override fun getViewHolderFactory(): CatalogViewHolderFactory = factory as CatalogViewHolderFactory
}
