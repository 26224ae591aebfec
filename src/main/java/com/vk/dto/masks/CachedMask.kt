/*
 * Pairs a Mask with an integer order and writes them to a Serializer, mask first and then the int.
 * CREATOR reads them back in that same order.
 */
package com.vk.dto.masks

import com.vk.core.serialize.Serializer

class CachedMask(val mask: Mask, val order: Int) : Serializer.StreamParcelableAdapter() {

    override fun writeToSerializer(s: Serializer) {
        s.writeParcelable(mask)
        s.writeInt(order)
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<CachedMask> = object : Serializer.ParcelableCreator<CachedMask>() {

            override fun newArray(size: Int): Array<CachedMask?> {
                return arrayOfNulls(size)
            }

            // The mask is read before the int to match writeToSerializer, and a null mask fails
            // the non-null assertion.
            override fun createFromSerializer(s: Serializer): CachedMask {
                return CachedMask(
                    s.readParcelable<Mask>(Mask::class.java.classLoader)!!,
                    s.readInt()
                )
            }
        }
    }
}
