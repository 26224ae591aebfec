/*
 * Pages one videos block through VideoGetCatalogBlock: reload asks for the first page by the
 * block's id, and loadNext asks for the page after the helper's nextFrom. A click on a cell either
 * plays the video or opens the albums dialog.
 */
package com.vk.catalog.video.presenter

import com.vk.catalog.core.b.CatalogClickEvent
import com.vk.catalog.core.events.CatalogItemEvent
import com.vk.catalog.core.events.CatalogViewEvent
import com.vk.catalog.core.presenter.BlockPresenter
import com.vk.catalog.video.api.VideoGetCatalogBlock
import com.vk.catalog.video.model.BlockVideo
import com.vk.catalog.video.model.BlockVideos
import com.vk.lists.PaginationHelper

/**
 * The presenter of all the videos of one catalog block, paged by next_from.
 */
class VideoBlockPresenter(block: BlockVideos) : BlockPresenter<BlockVideos>(block) {

    /**
     * offset is not sent; the cursor alone picks the page.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper) = VideoGetCatalogBlock(getBlock().id, helper.nextFrom).toUiObservable()

    override fun reload(helper: PaginationHelper, force: Boolean) = VideoGetCatalogBlock(getBlock().id).toUiObservable()

    override fun handleEvents(events: CatalogClickEvent<*>) {
        val activity = getView()?.getActivity() ?: return
        // Clicks on anything but a video cell, and clicks while there is no view or activity, do
        // nothing.
        val video = (events.value as? BlockVideo)?.video ?: return
        when (events) {
            is CatalogViewEvent<*> -> VideoCatalogActions.showAlbums(activity, video)
            is CatalogItemEvent<*> -> VideoCatalogActions.openVideo(activity, video)
        }
    }
}
