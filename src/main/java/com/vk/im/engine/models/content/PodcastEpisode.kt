/*
 * Holds a podcast episode and round-trips it through the Serializer stream. writeToSerializer
 * writes id, ownerId, artist, title and image in that order, and CREATOR reads them back in the
 * same order, so the two must always change together. Equality and hashing cover all five fields.
 */
package com.vk.im.engine.models.content

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image

class PodcastEpisode(val id: Int, val ownerId: Int, val artist: String, val title: String?, val image: Image?) : Serializer.StreamParcelableAdapter() {
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeString(artist)
        s.writeString(title)
        // The image may be null here; on the read side it is restored with Image's class loader.
        s.writeStreamParcelable(image)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PodcastEpisode

        if (id != other.id) return false
        if (ownerId != other.ownerId) return false
        if (artist != other.artist) return false
        if (title != other.title) return false
        if (image != other.image) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + ownerId
        result = 31 * result + artist.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PodcastEpisode(id=$id, ownerId=$ownerId, artist=$artist, title=$title, image=$image)"
    }

    companion object {
        @JvmField val CREATOR = object : Serializer.ParcelableCreator<PodcastEpisode>() {
            // Arguments are evaluated left to right, so each read lines up with its write. The !!
            // on artist throws if the stream yields a null string there.
            override fun createFromSerializer(s: Serializer): PodcastEpisode = PodcastEpisode(
                s.readInt(),
                s.readInt(),
                s.readString()!!,
                s.readString(),
                s.readStreamParcelable<Image>(Image::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<PodcastEpisode?> = arrayOfNulls(size)
        }
    }

}
