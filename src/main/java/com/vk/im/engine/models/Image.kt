/*
 * Models a picture as a list of sized Images and moves both types to and from the Serializer
 * stream. Image writes width, height and url, and its CREATOR reads them back in that same order;
 * ImageList writes its images as one stream-parcelable list and reads them back as one.
 */
package com.vk.im.engine.models

import com.vk.core.serialize.Serializer

/** One size of a picture. */
data class Image(val width: Int, val height: Int, val url: String) : Serializer.StreamParcelableAdapter() {

    /** Area in pixels; picks the largest or smallest of a list. */
    fun getSize(): Int = width * height

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(width)
        s.writeInt(height)
        s.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<Image> = object : Serializer.ParcelableCreator<Image>() {
            // Reads in write order; a null url comes back as an empty string, so url is never null
            // after reading.
            override fun createFromSerializer(s: Serializer) = Image(s.readInt(), s.readInt(), s.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }
}

/** The sizes of one picture. */
class ImageList(images: List<Image> = emptyList()) : Serializer.StreamParcelableAdapter(), Iterable<Image> {
    /**
     * Copied into a fresh ArrayList, so later adds never change the list the caller passed in.
     */
    val images: MutableList<Image> = ArrayList(images)

    constructor(copyFrom: ImageList) : this(copyFrom.images)

    /**
     * A new list holding the same Image objects, whose fields are all val.
     */
    fun copy() = ImageList(this)

    fun hasImages() = images.isNotEmpty()

    fun add(image: Image) {
        images += image
    }

    fun largest(): Image? = ImageListExt.findLargest(images)

    override fun iterator(): Iterator<Image> = images.iterator()

    override fun writeToSerializer(s: Serializer) {
        s.writeStreamParcelableList(images)
    }

    override fun equals(other: Any?) = other is ImageList && images == other.images

    override fun hashCode() = images.hashCode()

    override fun toString() = "ImageList($images)"

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<ImageList> = object : Serializer.ParcelableCreator<ImageList>() {
            override fun createFromSerializer(s: Serializer) =
                ImageList(s.readStreamParcelableList<Image>(Image::class.java.classLoader) ?: emptyList<Image>())
            override fun newArray(size: Int) = arrayOfNulls<ImageList>(size)
        }
    }
}
