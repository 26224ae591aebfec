/*
 * Holds whether new photos exist, how many there are and their preview URIs, and writes them to a
 * Serializer stream behind a version number. Reading back goes through CREATOR.
 */
package com.vk.newsfeed.items.newphotos

import com.vk.core.serialize.Serializer

class NewPhotosResponse: Serializer.StreamParcelableAdapter {
    private val version: Int
    val hasNewPhotos: Boolean
    val count: Int
    val previewPhotoUris: Array<String>

    /**
     * Public constructors always stamp version 1. Only the private constructor takes an explicit
     * version.
     */
    constructor(hasNewPhotos: Boolean, count: Int, previewPhotoUris: Array<String>) :
            this(1, hasNewPhotos, count, previewPhotoUris)

    /**
     * Empty response: no new photos, count 0 and no preview URIs.
     */
    constructor() : this(false, 0, arrayOf())

    private constructor(version: Int, hasNewPhotos: Boolean, count: Int, previewPhotoUris: Array<String>) {
        this.version = version
        this.hasNewPhotos = hasNewPhotos
        this.count = count
        this.previewPhotoUris = previewPhotoUris
    }

    /**
     * Writes version, flag, count and then the URI array, so a reader has to consume them in that
     * order.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(version)
        s.writeBoolean(hasNewPhotos)
        s.writeInt(count)
        s.writeStringArray(previewPhotoUris.map { it }.toTypedArray())
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<NewPhotosResponse> = NewPhotosResponseCreator()
    }
}
