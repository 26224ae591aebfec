/*
 * Groups a MaskSection with its list of masks and supports a deep copy. It writes to a Serializer
 * as the section followed by the mask list, and CREATOR reads them back in that order.
 */
package com.vk.dto.masks

import com.vk.core.serialize.Serializer

class MasksCatalogItem(val section: MaskSection, var masks: ArrayList<Mask>?) : Serializer.StreamParcelableAdapter() {

    /**
     * Создает глубокую копию
     */
    fun copy(): MasksCatalogItem {
        // The section and each mask are copied through their own copy methods. A null masks list
        // gives an empty list in the copy, not null.
        val copyMasks = ArrayList<Mask>(masks?.size ?: 0)
        masks?.forEach { copyMasks.add(it.copy()) }
        return MasksCatalogItem(section.copy(), copyMasks)
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeParcelable(section)
        s.writeList(masks)
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<MasksCatalogItem>() {

            override fun newArray(size: Int): Array<MasksCatalogItem?> {
                return arrayOfNulls(size)
            }

            // The section is read first to match writeToSerializer, and a missing section fails
            // the non-null assertion.
            override fun createFromSerializer(s: Serializer): MasksCatalogItem {
                return MasksCatalogItem(
                    s.readParcelable<MaskSection>(MaskSection::class.java.classLoader)!!,
                    s.readArrayList(Mask.CREATOR)
                )
            }
        }
    }
}
