/*
 * Plugs video holders and an optional presenter into the shared section view, which lists the
 * blocks of one video catalog section.
 */
package com.vk.catalog.video.view

import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.holder.CatalogBaseViewHolderFactory
import com.vk.catalog.core.view.BaseSectionView
import com.vk.catalog.video.holder.VideoCatalogViewHolderFactory
import com.vk.lists.RecyclerPaginatedView

/**
 * The list of a video catalog section's blocks.
 */
class VideoSectionView(recycler: RecyclerPaginatedView, private val presenter: CatalogContract.CatalogPresenter?) :
        BaseSectionView<CatalogContract.CatalogViewContract, CatalogContract.CatalogPresenter>(recycler), CatalogContract.CatalogViewContract {

    /**
     * Each call gives a new factory of video catalog holders.
     */
    override fun createFactory(): CatalogBaseViewHolderFactory = VideoCatalogViewHolderFactory()

    /**
     * Null when the view was made without a presenter.
     */
    override fun getPresenter(): CatalogContract.CatalogPresenter? = presenter
}
