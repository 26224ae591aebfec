package com.vk.core.common

import android.os.Parcelable
import com.vk.core.serialize.Serializer

/**
 * One page of a list: its items, the total count on the server, and whether more pages follow.
 * The items are Parcelable models.
 */
class VkPaginationList<T>(
        val items: MutableList<T>,
        val total: Int,
        val hasMore: Boolean
) : Serializer.StreamParcelableAdapter() {

    constructor() : this(ArrayList<T>(), 0, false)

    override fun writeToSerializer(s: Serializer) {
        @Suppress("UNCHECKED_CAST")
        s.writeList(items as List<Parcelable>)
        s.writeInt(total)
        s.writeBoolean(hasMore)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<VkPaginationList<*>>() {
            override fun createFromSerializer(s: Serializer): VkPaginationList<*> {
                val items = s.readArrayList<Parcelable>(VkPaginationList::class.java.classLoader) ?: ArrayList()
                return VkPaginationList(items, s.readInt(), s.readBoolean())
            }

            override fun newArray(size: Int): Array<VkPaginationList<*>?> = arrayOfNulls(size)
        }
    }
}
