package com.vk.core.images

/**
 * Something that shows a grid of pictures, which can be fetched before it appears.
 */
interface PrefetchImageProvider {
    val rowCount: Int
    val columnCount: Int

    /** The url of the picture at index for the given size; null when there is none. */
    fun getImageUrl(index: Int, size: Int): String?
}
