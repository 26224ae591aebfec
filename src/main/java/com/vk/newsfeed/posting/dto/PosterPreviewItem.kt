package com.vk.newsfeed.posting.dto

/**
 * A poster background as the editor's preview strip shows it.
 */
data class PosterPreviewItem(val id: Int, val color: Int, val url: String?) {
    constructor(background: PosterBackground) : this(background.id, background.color, background.primaryLayer)
}
