/*
 * Mutable attachment for a stickers product, identified by stickersProductId and carrying an
 * ImageList. The id that AttachWithId requires is derived from stickersProductId, and ownerId is
 * fixed at 0. Instances come from the no-arg constructor, the copy constructor, or CREATOR.
 * CREATOR reads localId, syncState, stickersProductId and the ImageList in the order
 * writeToSerializer writes them.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.ImageList

class AttachGiftStickersProduct : AttachWithId {

    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE
    /**
     * Constant and not serialized.
     */
    override val ownerId: Int = 0
    var stickersProductId: Int = 0

    /**
     * Read-only alias, so assigning stickersProductId changes id too.
     */
    override val id: Int get() = stickersProductId

    var imageList: ImageList = ImageList()
    /**
     * Returns a fixed constant, whatever the instance state.
     */
    override val streamUrl: String get() = "https://vk.com"

    constructor()

    private constructor(s: Serializer) {
        readFromStream(s)
    }

    constructor(copyFrom: AttachGiftStickersProduct) {
        copyFrom(copyFrom)
    }

    private fun readFromStream(s: Serializer) {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
        stickersProductId = s.readInt()
        // The ImageList is nested as a parcelable and loaded with ImageList's class loader. The !!
        // throws if the read yields null.
        imageList = s.readParcelable<ImageList>(ImageList::class.java.classLoader)!!
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeInt(stickersProductId)
        s.writeParcelable(imageList)
    }

    fun copyFrom(from: AttachGiftStickersProduct) {
        localId = from.localId
        syncState = from.syncState
        stickersProductId = from.stickersProductId
        // Unlike the other fields, which are assigned directly, imageList is taken through
        // imageList.copy() rather than by sharing the reference.
        imageList = from.imageList.copy()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AttachGiftStickersProduct

        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (stickersProductId != other.stickersProductId) return false
        // Compared through ImageList.equals, so its definition of equality decides the result
        // here.
        if (imageList != other.imageList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = localId
        result = 31 * result + syncState.hashCode()
        result = 31 * result + stickersProductId
        // Folds in imageList.hashCode, so equal ImageLists must give equal hashes for this to stay
        // consistent with equals.
        result = 31 * result + imageList.hashCode()
        return result
    }

    override fun toString(): String {
        return "AttachGiftStickersProduct(localId=$localId, syncState=$syncState, stickersProductId=$stickersProductId, imageList=$imageList)"
    }

    companion object {

        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachGiftStickersProduct> = object : Serializer.ParcelableCreator<AttachGiftStickersProduct>() {
            override fun createFromSerializer(s: Serializer): AttachGiftStickersProduct = AttachGiftStickersProduct(s)
            override fun newArray(size: Int): Array<AttachGiftStickersProduct?> = arrayOfNulls(size)
        }
    }

}
