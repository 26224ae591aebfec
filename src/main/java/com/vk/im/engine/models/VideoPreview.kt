package com.vk.im.engine.models

/** A short video shown in place of a document's picture. */
data class VideoPreview(val width: Int, val height: Int, val url: String, val size: Long)
