/*
 * Holds the data of an uploaded document: ids, title, size, dimensions, extension, URL and preview
 * lists. Only id, url and the two preview lists can be read from outside. The other values are
 * stored privately and no code here reads them.
 */
package com.vk.im.engine.models.attaches.a

import com.vk.im.engine.models.Image
import com.vk.im.engine.models.VideoPreview

class DocUploadModels {

    val id: Int
    /**
     * The preview lists are var, so callers can replace them after construction while the rest
     * stays fixed.
     */
    var imagePreviews: List<Image>
    var videoPreviews: List<VideoPreview>
    val url: String

    private val ownerId: Int
    private val title: String?
    private val size: Long
    private val width: Int
    private val height: Int
    private val ext: String?

    constructor(id: Int = 0, ownerId: Int = 0, title: String? = null, size: Long = 0, width: Int = 0, height: Int = 0, ext: String? = null, url: String,
                imagePreviews: List<Image> = emptyList(), videoPreviews: List<VideoPreview> = emptyList()) {
        this.id = id
        this.ownerId = ownerId
        this.title = title
        this.size = size
        this.width = width
        this.height = height
        this.ext = ext
        this.url = url
        this.imagePreviews = imagePreviews
        this.videoPreviews = videoPreviews
    }

}
