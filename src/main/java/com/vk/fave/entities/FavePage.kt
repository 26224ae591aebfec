/*
 * Holds a saved page entry and moves it through the Serializer stream. The Serializer constructor
 * must read fields in the same order that writeToSerializer writes them. online is not written, so
 * it returns as 0 after a round trip, and a null description comes back as an empty string.
 * withTags returns a copy with only the tags replaced.
 */
package com.vk.fave.entities

import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.Owner

data class FavePage(
    val type: String,
    val description: String?,
    val updateDate: Long,
    val owner: Owner?,
    val shortName: String?,
    val online: Int = 0,
    val isFave: Boolean,
    override val tags: List<FaveTag>
) : Serializer.StreamParcelableAdapter(), WithTags {

    override fun withTags(newTags: List<FaveTag>) = copy(tags = newTags)

    // Serializable
    constructor(s: Serializer) : this(
        type = s.readString().orEmpty(),
        description = s.readString().orEmpty(),
        updateDate = s.readLong(),
        owner = s.readParcelable<Owner>(Owner::class.java.classLoader),
        shortName = s.readString(),
        isFave = s.readBoolean(),
        tags = s.readArrayList<FaveTag>(FaveTag::class.java.classLoader).orEmpty()
    )

    fun isGroup() = type == "group"

    // Overriden
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavePage) return false
        if (type != other.type) return false
        // Equality ignores every field other than type and owner id, so two same-type pages with
        // null owners compare equal.
        return owner?.id == other.owner?.id
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (owner?.hashCode() ?: 0)
        return result
    }

    // Serializable
    override fun writeToSerializer(s: Serializer) {
        s.writeString(type)
        s.writeString(description)
        s.writeLong(updateDate)
        s.writeParcelable(owner)
        s.writeString(shortName)
        s.writeBoolean(isFave)
        s.writeList(tags)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<FavePage> =
            object : Serializer.ParcelableCreator<FavePage>() {
                // Rebuilds a page through the Serializer constructor, which relies on the write
                // order above.
                override fun createFromSerializer(p: Serializer) = FavePage(p)

                override fun newArray(size: Int): Array<FavePage?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
