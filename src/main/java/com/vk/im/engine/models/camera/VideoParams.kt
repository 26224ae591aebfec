/*
 * Describes a local video file and its options: preview file, mirroring, audio removal, aspect
 * ratio, overlay index and maximum size. It also moves these values through the Serializer stream.
 * writeToSerializer writes the fields in a fixed order, and the Serializer constructor, reached
 * through CREATOR, reads them back in that same order, so the two must change together. equals,
 * hashCode and toString cover all seven fields.
 */
package com.vk.im.engine.models.camera

import com.vk.core.serialize.Serializer
import java.io.File

class VideoParams : Serializer.StreamParcelableAdapter {

    val localFile: File
    val previewFile: File?
    val mirror: Boolean
    val maxSize: Int
    val overlayIndex: Int
    val disableAudio: Boolean
    val aspectRatio: Float

    /**
     * With these defaults only localFile is required; a zero aspectRatio or maxSize is stored as
     * given, with no check here.
     */
    constructor(localFile: File, overlayIndex: Int = 0, previewFile: File? = null, mirror: Boolean = false, disableAudio: Boolean = false, aspectRatio: Float = 0f, maxSize: Int = 0) {
        this.localFile = localFile
        this.overlayIndex = overlayIndex
        this.previewFile = previewFile
        this.mirror = mirror
        this.disableAudio = disableAudio
        this.aspectRatio = aspectRatio
        this.maxSize = maxSize
    }

    /**
     * Reads fields in exactly the order writeToSerializer writes them. The !! throws if the stored
     * localFile comes back null, while previewFile may come back null.
     */
    constructor(parcel: Serializer) : this(parcel.readSerializable<File>()!!, parcel.readInt(), parcel.readSerializable<File>(), parcel.readByte() != 0.toByte(), parcel.readByte() != 0.toByte(), parcel.readFloat(), parcel.readInt())

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<VideoParams> = object : Serializer.ParcelableCreator<VideoParams>() {

            override fun createFromSerializer(s: Serializer): VideoParams {
                return VideoParams(s)
            }

            override fun newArray(size: Int): Array<VideoParams?> = arrayOfNulls(size)
        }
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeSerializable(localFile)
        s.writeInt(overlayIndex)
        s.writeSerializable(previewFile)
        // Booleans are written as byte 1 or 0, and the reader treats any nonzero byte as true.
        s.writeByte((if (mirror) 1 else 0).toByte())
        s.writeByte((if (disableAudio) 1 else 0).toByte())
        s.writeFloat(aspectRatio)
        s.writeInt(maxSize)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoParams) return false

        if (localFile != other.localFile) return false
        if (overlayIndex != other.overlayIndex) return false
        if (previewFile != other.previewFile) return false
        if (mirror != other.mirror) return false
        if (disableAudio != other.disableAudio) return false
        // Float compareTo counts NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // the bit-based Float hashCode used below.
        if (aspectRatio.compareTo(other.aspectRatio) != 0) return false
        if (maxSize != other.maxSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = localFile.hashCode()
        result = 31 * result + overlayIndex
        result = 31 * result + (previewFile?.hashCode() ?: 0)
        result = 31 * result + (if (mirror) 1 else 0)
        result = 31 * result + (if (disableAudio) 1 else 0)
        result = 31 * result + aspectRatio.hashCode()
        result = 31 * result + maxSize
        return result
    }

    override fun toString(): String {
        return "VideoParams(localFile=$localFile, overlayIndex=$overlayIndex, previewFile=$previewFile, mirror=$mirror, disableAudio=$disableAudio, aspectRatio=$aspectRatio, maxSize=$maxSize)"
    }


}
