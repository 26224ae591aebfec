/*
 * Holds a story attachment: its ids, optional access key, title and thumbnail list, plus the local
 * id and sync state that every attachment carries. An instance can be built directly or copied
 * field by field. It can also be rebuilt from a Serializer through CREATOR, which calls the
 * private constructor. That constructor reads the fields in exactly the order writeToSerializer
 * writes them. The thumbnails serve as both fallback preview and full images, and the link is
 * assembled from ownerId, id and accessKey.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.ImageList

class AttachNarrative : AttachWithId, WithPreview {
    /**
     * vk.com/story[ownerId]_[id], с суффиксом _[accessKey], если он задан.
     */
    override val id: Int
    val accessKey: String
    override val ownerId: Int
    override var localId: Int = 0
    val title: String
    val thumbList: ImageList
    override var syncState: AttachSyncState = AttachSyncState.DONE

    constructor(
        id: Int,
        accessKey: String = "",
        ownerId: Int,
        localId: Int = 0,
        title: String = "",
        thumbList: ImageList = ImageList(),
        syncState: AttachSyncState = AttachSyncState.DONE
    ) : super() {
        this.localId = localId
        this.syncState = syncState
        this.id = id
        this.ownerId = ownerId
        this.title = title
        this.thumbList = thumbList
        this.accessKey = accessKey
    }

    /**
     * Copies every field, but thumbList is passed by reference, so the copy and the source share
     * the same ImageList instance.
     */
    constructor(from: AttachNarrative) : this(
        id = from.id,
        accessKey = from.accessKey,
        ownerId = from.ownerId,
        localId = from.localId,
        title = from.title,
        thumbList = from.thumbList,
        syncState = from.syncState
    )

    /**
     * Reads id, accessKey, ownerId, localId, title, thumbList and syncState in the same order
     * writeToSerializer writes them. Changing one side without the other shifts every later field.
     * The !! turns a missing string or image list into an exception.
     */
    private constructor(s: Serializer) : this(
        id = s.readInt(),
        accessKey = s.readString()!!,
        ownerId = s.readInt(),
        localId = s.readInt(),
        title = s.readString()!!,
        thumbList = s.readParcelable<ImageList>(ImageList::class.java.classLoader)!!,
        syncState = AttachSyncState.fromInt(s.readInt())
    )

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeString(accessKey)
        s.writeInt(ownerId)
        s.writeInt(localId)
        s.writeString(title)
        s.writeParcelable(thumbList)
        s.writeInt(syncState.toInt())
    }

    override val link: String
        get() = buildLink()

    /**
     * Always returns a new empty list, so the thumbnails are exposed only through the fallback and
     * full-image getters.
     */
    override fun getPreviewImages(): ImageList? =
        ImageList()

    override fun getFallbackPreviewImages(): ImageList? =
        ImageList(thumbList)

    override fun getFullImages(): ImageList? = ImageList(thumbList)

    /**
     * Example: ownerId 10, id 5 and an empty accessKey give "vk.com/story10_5", while accessKey
     * "k1" gives "vk.com/story10_5_k1". No scheme prefix is added in either case.
     */
    fun buildLink(): String {
        return if (accessKey.isEmpty()) "vk.com/story$ownerId" + "_" + id else "vk.com/story" + ownerId + '_'.toString() + id + '_'.toString() + accessKey
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachNarrative) return false
        return id == other.id &&
                accessKey == other.accessKey &&
                ownerId == other.ownerId &&
                localId == other.localId &&
                title == other.title &&
                thumbList == other.thumbList &&
                syncState == other.syncState
    }

    /**
     * Combines the same seven fields that equals compares, multiplying by 31 at each step. Int
     * overflow simply wraps, so equal objects still get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = result * 31 + accessKey.hashCode()
        result = result * 31 + ownerId
        result = result * 31 + localId
        result = result * 31 + title.hashCode()
        result = result * 31 + thumbList.hashCode()
        result = result * 31 + syncState.hashCode()
        return result
    }

    /**
     * Lists only the ids and the sync state, leaving out title, accessKey and thumbnails.
     */
    override fun toString(): String {
        return "AttachNarrative(localId=" + localId + ", syncState=" + syncState + ", id=" + id + ", ownerId=" + ownerId + ')'
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<AttachNarrative>() {
            override fun createFromSerializer(s: Serializer): AttachNarrative {
                return AttachNarrative(s)
            }

            override fun newArray(i: Int): Array<AttachNarrative?> {
                return arrayOfNulls(i)
            }
        }
    }
}
