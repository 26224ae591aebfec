package com.vk.video

import com.dalsaza.lite.api.video.VideoGetAlbumsByVideo
import com.vk.lists.PaginationHelper
import io.reactivex.functions.Consumer

/**
 * Shows a loaded page of albums: the albums that hold the video start ticked. A reload replaces
 * the rows, another page is appended.
 */
class VideoAlbumsLoadConsumer(private val controller: VideoAlbumsController, private val reload: Boolean,
                              private val helper: PaginationHelper) : Consumer<VideoGetAlbumsByVideo.VideoAlbumsResponse> {
    override fun accept(response: VideoGetAlbumsByVideo.VideoAlbumsResponse) {
        val items = response.albums.map { VideoAlbumItem(controller, it.id, it.title, it.containsVideo, false, false) }
        items.forEach { controller.selectedAlbums.put(it.id, it.isInitiallySelected) }
        helper.setTotalCount(response.count)
        if (reload) controller.adapter.setItems(items) else controller.adapter.appendItems(items)
    }
}
