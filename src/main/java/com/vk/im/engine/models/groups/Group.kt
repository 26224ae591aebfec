/*
 * Stores a community's id, name and optional photo and serializes them in that order. The
 * Serializer constructor reads the same order, with name required through !! and photo allowed to
 * be null.
 */
package com.vk.im.engine.models.groups

import com.vk.core.serialize.Serializer

/** A community as the engine stores it. */
class Group(val id: Int = 0, val name: String = "", val photo: String? = null) : Serializer.StreamParcelableAdapter() {

    constructor(s: Serializer) : this(s.readInt(), s.readString()!!, s.readString())

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeString(name)
        s.writeString(photo)
    }

    override fun equals(other: Any?) = other is Group && id == other.id && name == other.name && photo == other.photo

    /**
     * Equal groups share an id, so id alone is a valid hash.
     */
    override fun hashCode() = id

    override fun toString() = "Group(id=$id, name=$name)"

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<Group> = GroupCreator()
    }
}
