package com.vk.video

/**
 * An album in the albums list of [VideoAlbumsController]: whether it held the video when loaded,
 * and whether it is the built-in "added" or "uploaded" list.
 */
class VideoAlbumItem(val controller: VideoAlbumsController, val id: Int, val title: String,
                     val isInitiallySelected: Boolean, val isAdded: Boolean, val isUploaded: Boolean)
