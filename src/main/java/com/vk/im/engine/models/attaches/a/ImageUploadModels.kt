/*
 * Bundles the ids, index, ImageList source, description and size of an uploaded image.
 */
package com.vk.im.engine.models.attaches.a

import com.vk.im.engine.models.ImageList

class ImageUploadModels(val id: Int, val ownerId: Int, private val index: Int, val source: ImageList, private val description: String, private val size: Long)
