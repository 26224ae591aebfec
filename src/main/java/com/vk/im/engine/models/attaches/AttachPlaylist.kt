/*
 * Holds a music playlist attachment: ids, type, track count, title, description, thumbnails,
 * access key and a private track list. It can be built empty and filled through its mutable
 * properties, built from full data, or cloned with copyFrom. It can also be rebuilt from a
 * Serializer via CREATOR, where readFromSerializer must consume fields in exactly the order
 * writeToSerializer emits them. equals compares every field including each track, while hashCode
 * folds in only the track count, which still gives equal objects equal hashes.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicTrack
import com.vk.im.engine.models.ImageList

class AttachPlaylist : AttachWithId, WithPreview {
    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE
    override var id: Int = 0
    override var ownerId: Int = 0
    var type = 0
    var count = 0
    var title: String = ""
    var description: String = ""
    var thumbList: ImageList = ImageList()
    var accessKey: String = ""
    /**
     * Cannot be set from outside the class. Only the full constructor, copyFrom and
     * deserialization assign it, and equals, hashCode and serialization read it.
     */
    private var tracks = emptyList<MusicTrack>()

    /**
     * Leaves every field at its default: zeros, empty strings, an empty ImageList, no tracks and
     * DONE.
     */
    constructor()

    /**
     * localId is not a parameter, so it stays 0, and syncState is set to DONE regardless of the
     * data passed in.
     */
    constructor(
        ownerId: Int,
        id: Int,
        title: String,
        description: String,
        type: Int,
        count: Int,
        thumbList: ImageList,
        accessKey: String,
        tracks: List<MusicTrack>
    ) {
        this.ownerId = ownerId
        this.id = id
        syncState = AttachSyncState.DONE
        this.title = title
        this.description = description
        this.type = type
        this.count = count
        this.thumbList = thumbList
        this.accessKey = accessKey
        this.tracks = tracks
    }

    /**
     * Delegates to copyFrom, so the new object shares thumbList and tracks with the source.
     */
    constructor(copyFrom: AttachPlaylist) {
        copyFrom(copyFrom)
    }

    private constructor(s: Serializer) {
        readFromSerializer(s)
    }

    /**
     * The order is localId, syncState, id, ownerId, title, description, type, count, thumbList,
     * accessKey, tracks. A null track list becomes an empty list, while a null string or image
     * list throws through !!.
     */
    private fun readFromSerializer(s: Serializer) {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        id = s.readInt()
        ownerId = s.readInt()
        title = s.readString()!!
        description = s.readString()!!
        type = s.readInt()
        count = s.readInt()
        thumbList = s.readParcelable<ImageList>(ImageList::class.java.classLoader)!!
        accessKey = s.readString()!!
        tracks = s.readList(MusicTrack::class.java.classLoader) ?: emptyList()
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeString(title)
        s.writeString(description)
        s.writeInt(type)
        s.writeInt(count)
        s.writeParcelable(thumbList)
        s.writeString(accessKey)
        s.writeTypedList(tracks)
    }

     /**
      * Assigns each field from the source. thumbList and tracks are assigned as references, not
      * copies, so later changes inside them are seen by both objects.
      */
     fun copyFrom(from: AttachPlaylist) {
        localId = from.localId
        syncState = from.syncState
        id = from.id
        ownerId = from.ownerId
        title = from.title
        description = from.description
        type = from.type
        count = from.count
        thumbList = from.thumbList
        accessKey = from.accessKey
        tracks = from.tracks
    }

    override val link: String
        get() = buildString {
            append("https://vk.com/audios")
            append(ownerId)
            append("?z=audio_playlist")
            append(ownerId)
            append('_')
            append(id)
            append('/')
            append(accessKey)
        }

    /**
     * True only when type equals 1, and any other value yields false.
     */
    fun isCollectionType(): Boolean {
        return type == 1
    }

    override fun getPreviewImages(): ImageList? =
        ImageList()

    override fun getFallbackPreviewImages(): ImageList? =
        ImageList(thumbList)

    override fun getFullImages(): ImageList? = ImageList(thumbList)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachPlaylist) return false
        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (id != other.id) return false
        if (ownerId != other.ownerId) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (type != other.type) return false
        if (count != other.count) return false
        if (thumbList != other.thumbList) return false
        if (accessKey != other.accessKey) return false
        // Checking the sizes first keeps the indexed loop below from reading past the end of
        // other.tracks.
        if (tracks.size != other.tracks.size) return false
        for (i in 0 until tracks.size) {
            if (tracks[i] != other.tracks[i]) return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = localId
        result = result * 31 + syncState.hashCode()
        result = result * 31 + id
        result = result * 31 + ownerId
        result = result * 31 + title.hashCode()
        result = result * 31 + description.hashCode()
        result = result * 31 + type
        result = result * 31 + count
        result = result * 31 + thumbList.hashCode()
        result = result * 31 + accessKey.hashCode()
        // Uses only the track count, not the tracks themselves. Playlists with different tracks
        // but the same count can therefore collide, while equal playlists always hash alike.
        result = result * 31 + tracks.size.hashCode()
        return result
    }

     override fun toString(): String {
        return "AttachPlaylist(localId=" + localId + ", syncState=" + syncState + ", id=" + id + ", ownerId=" + ownerId + ", type=" + type +
                ", count=" + count + ')'
    }

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachPlaylist> = object : Serializer.ParcelableCreator<AttachPlaylist>() {
            override fun createFromSerializer(s: Serializer): AttachPlaylist = AttachPlaylist(s)

            override fun newArray(i: Int): Array<AttachPlaylist?> = arrayOfNulls(i)
        }
    }
}
