package com.vk.stories

import com.vk.media.MediaUtils

/**
 * The moving layer of a story (animated stickers) and the size it is rendered at.
 */
class StoryOverlay(private val size: MediaUtils.MediaSize) {
    fun getSize(): MediaUtils.MediaSize = size

    fun getAspectRatio(): Float = size.width.toFloat() / size.height
}
