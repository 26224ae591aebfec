/*
 * Holds the fields shared by media-like attaches and writes them to a Serializer after the keyed
 * base part. MediaCreator reads them back in the same order, so the two lists must change
 * together. Previews come from two image lists, the local one and the remote one, each asked for
 * its largest image.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList

/**
 * A keyed attach that the message list draws: its title, file facts and the preview sizes, the
 * local ones (still uploading) and the server's.
 */
abstract class MediaAttach(ownerId: Int, id: Int, accessKey: String) : KeyedAttach(ownerId, id, accessKey) {
    var title: String = ""
    var extension: String = ""
    var size: Long = 0
    /** Server time in seconds. */
    var date: Long = 0
    /** Seconds. */
    var duration: Int = 0
    var localImageList: ImageList = ImageList()
    var remoteImageList: ImageList = ImageList()

    /**
     * Nullable; use hasLocalImage to learn whether the list holds any image at all.
     */
    val localImage: Image? get() = localImageList.largest()
    val remoteImage: Image? get() = remoteImageList.largest()

    fun hasLocalImage() = localImageList.hasImages()

    fun hasRemoteImage() = remoteImageList.hasImages()

    /**
     * True if either list has an image, e.g. a file still uploading that has only a local
     * thumbnail.
     */
    fun hasPreview() = hasLocalImage() || hasRemoteImage()

    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeString(title)
        s.writeString(extension)
        s.writeLong(size)
        s.writeLong(date)
        s.writeInt(duration)
        s.writeStreamParcelable(localImageList)
        s.writeStreamParcelable(remoteImageList)
    }

    /** Reads what [writeToSerializer] wrote, in its order. */
    internal class MediaCreator<T : MediaAttach>(private val create: (Int, Int, String) -> T, private val array: (Int) -> Array<T?>) :
        Serializer.ParcelableCreator<T>() {
        /**
         * The first two ints and the string feed the constructor, then readBase must consume the
         * rest of the base part before the media fields. Each !! throws if the reader returns
         * null.
         */
        override fun createFromSerializer(s: Serializer): T = create(s.readInt(), s.readInt(), s.readString()!!).also {
            it.readBase(s)
            it.title = s.readString()!!
            it.extension = s.readString()!!
            it.size = s.readLong()
            it.date = s.readLong()
            it.duration = s.readInt()
            it.localImageList = s.readStreamParcelable(ImageList::class.java.classLoader)!!
            it.remoteImageList = s.readStreamParcelable(ImageList::class.java.classLoader)!!
        }
        override fun newArray(size: Int) = array(size)
    }
}
