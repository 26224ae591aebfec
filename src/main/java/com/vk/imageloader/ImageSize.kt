package com.vk.imageloader

/**
 * Image sizes that screens ask the loader for, by the width in pixels.
 */
enum class ImageSize(private val size: Int) {
    SMALL(130), MID(320);

    fun getSize(): Int = size
}
