package com.vk.attachpicker

import com.vk.core.util.AppContextHolder
import com.vk.mediastore.MediaStorage

/**
 * The name of the album that holds every bucket of a media type.
 */
object AlbumNameHelper {
    @JvmStatic
    fun getAlbumName(mediaType: Int): String = AppContextHolder.context.getString(when (mediaType) {
        MediaStorage.VIDEOS -> com.dalsaza.lite.R.string.album_all_videos
        else -> com.dalsaza.lite.R.string.album_all_media
    })
}
