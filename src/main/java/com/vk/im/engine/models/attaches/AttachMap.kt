/*
 * Mutable location attachment holding coordinates and three text fields. writeToSerializer and
 * readFromStream use one fixed order: localId, syncState, latitude, longitude, title, address,
 * subtitle. CREATOR feeds the private stream constructor. equals and hashCode cover every stored
 * field, while toString shows only localId and syncState.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * Attach типа Map. Наследуется от атача без идентификации в вк
 */
class AttachMap : Attach {

    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE
    /**
     * Always 0, and never read from or written to the stream.
     */
    override val ownerId: Int = 0
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var title: String = ""
    var address: String = ""
    var subtitle: String = ""
    /**
     * Always an empty string for this type.
     */
    override val streamUrl: String get() = ""

    constructor()

    private constructor(s: Serializer) {
        readFromStream(s)
    }

    constructor(copyFrom: AttachMap) {
        // Delegates to copyFrom, so a new field is copied only if copyFrom assigns it.
        copyFrom(copyFrom)
    }

    private fun readFromStream(s: Serializer) {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        // No range check is made, so any double that was written comes back unchanged.
        latitude = s.readDouble()
        longitude = s.readDouble()
        // Each !! throws NullPointerException if readString returns null.
        title = s.readString()!!
        address = s.readString()!!
        subtitle = s.readString()!!
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeDouble(latitude)
        s.writeDouble(longitude)
        s.writeString(title)
        s.writeString(address)
        s.writeString(subtitle)
    }

    /**
     * Plain assignment is enough, because every field is a Double, an Int, a String or a syncState
     * value.
     */
    fun copyFrom(from: AttachMap) {
        localId = from.localId
        syncState = from.syncState
        latitude = from.latitude
        longitude = from.longitude
        title = from.title
        address = from.address
        subtitle = from.subtitle
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes, so a subclass instance never equals an AttachMap.
        if (javaClass != other?.javaClass) return false

        other as AttachMap

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (title != other.title) return false
        if (address != other.address) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()
        // Coordinates are hashed through Double.hashCode, which is derived from the value's bit
        // pattern.
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + subtitle.hashCode()
        return result
    }

    /**
     * Coordinates and text are left out of this string.
     */
    override fun toString(): String {
        return "AttachMap(localId=$localId, syncState=$syncState)"
    }

    companion object {

        /**
         * Rebuilds an AttachMap by running the private stream constructor, and newArray returns an
         * array of nulls of the requested size.
         */
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachMap> = object : Serializer.ParcelableCreator<AttachMap>() {
            override fun createFromSerializer(s: Serializer): AttachMap = AttachMap(s)
            override fun newArray(size: Int): Array<AttachMap?> = arrayOfNulls(size)
        }
    }
}
