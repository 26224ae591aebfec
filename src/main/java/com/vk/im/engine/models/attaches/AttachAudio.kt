/*
 * Mutable audio attachment that can be created empty, copied field by field from another instance,
 * or restored from a Serializer stream. writeToSerializer and readFromStream share one field
 * order, so the two must always change together. equals and hashCode cover every stored field,
 * including localId and syncState, so two copies of the same track with different local state are
 * not equal.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicRestriction

class AttachAudio : AttachWithId {

    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE
    override var ownerId: Int = 0
    override var id: Int = 0
    var artist: String = ""
    var title: String = ""
    var durationInSeconds: Int = 0
    var url: String = ""
    /**
     * Derived from url and not serialized on its own, so assigning url also changes streamUrl.
     */
    override val streamUrl: String get() = url
    var thumbUrl: String = ""
    var album: String = ""
    var contentRestriction: Int = 0

    constructor()

    /**
     * Only CREATOR calls this, to rebuild an instance from a stream.
     */
    private constructor(s: Serializer) {
        readFromStream(s)
    }

    /**
     * Copy constructor that delegates to copyFrom, so a new field is copied only if copyFrom
     * assigns it.
     */
    constructor(copyFrom: AttachAudio) {
        copyFrom(copyFrom)
    }

    private fun readFromStream(s: Serializer) {
        localId = s.readInt()
        // syncState travels as an int: it is written through toInt and mapped back here with
        // AttachSyncState.fromInt.
        syncState = AttachSyncState.fromInt(s.readInt())
        // id is read before ownerId because writeToSerializer writes them in that order, even
        // though the properties are declared the other way round.
        id = s.readInt()
        ownerId = s.readInt()
        // Each !! throws NullPointerException if readString returns null in place of a string.
        artist = s.readString()!!
        title = s.readString()!!
        durationInSeconds = s.readInt()
        url = s.readString()!!
        thumbUrl = s.readString()!!
        album = s.readString()!!
        contentRestriction = s.readInt()
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeString(artist)
        s.writeString(title)
        s.writeInt(durationInSeconds)
        s.writeString(url)
        s.writeString(thumbUrl)
        s.writeString(album)
        s.writeInt(contentRestriction)
    }

    /**
     * Plain assignment is enough for every field, because all of them are Ints, Strings or a
     * syncState value.
     */
    fun copyFrom(from: AttachAudio) {
        localId = from.localId
        syncState = from.syncState
        id = from.id
        ownerId = from.ownerId
        artist = from.artist
        title = from.title
        durationInSeconds = from.durationInSeconds
        url = from.url
        thumbUrl = from.thumbUrl
        album = from.album
        contentRestriction = from.contentRestriction
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes rather than using is, so an instance of a subclass never equals
        // an AttachAudio.
        if (javaClass != other?.javaClass) return false

        other as AttachAudio

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (id != other.id) return false
        if (ownerId != other.ownerId) return false
        if (artist != other.artist) return false
        if (title != other.title) return false
        if (durationInSeconds != other.durationInSeconds) return false
        if (url != other.url) return false
        if (thumbUrl != other.thumbUrl) return false
        if (album != other.album) return false
        if (contentRestriction != other.contentRestriction) return false

        return true
    }

    /**
     * Hashes the same eleven fields that equals compares, in the same order, which keeps equal
     * objects at equal hashes.
     */
    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()
        result = 31 * result + id
        result = 31 * result + ownerId
        result = 31 * result + artist.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + durationInSeconds
        result = 31 * result + url.hashCode()
        result = 31 * result + thumbUrl.hashCode()
        result = 31 * result + album.hashCode()
        result = 31 * result + contentRestriction
        return result
    }

    /**
     * Leaves out artist, title, album and the URLs, and shows contentRestriction through
     * MusicRestriction.find rather than as the raw int.
     */
    override fun toString(): String {
        return "AttachAudio(localId=$localId, syncState=$syncState, id=$id, ownerId=$ownerId, durationInSeconds=$durationInSeconds, " +
                "contentRestriction=${MusicRestriction.find(contentRestriction)})"
    }

    companion object {

        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachAudio> = object : Serializer.ParcelableCreator<AttachAudio>() {
            override fun createFromSerializer(s: Serializer): AttachAudio = AttachAudio(s)
            override fun newArray(size: Int): Array<AttachAudio?> = arrayOfNulls(size)
        }
    }
}
