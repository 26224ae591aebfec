/*
 * Stores the sections list and the nextFrom cursor so they can pass through a Serializer.
 * writeToSerializer writes sections and then nextFrom, and the reading constructor reads them back
 * in that same order, so the two must change together.
 */
package com.vk.music.sections

import com.vk.core.serialize.Serializer
import com.vk.dto.music.Section

/** The sections model's state, parked in SerializerCache across re-creation. */
class MusicSectionsModelDataContainer : Serializer.StreamParcelableAdapter {
    var sections: ArrayList<Section>? = null
    var nextFrom: String? = null

    constructor()

    constructor(s: Serializer) {
        sections = s.readArrayList(Section::class.java.classLoader)
        nextFrom = s.readString()
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeList(sections)
        s.writeString(nextFrom)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<MusicSectionsModelDataContainer>() {
            // CREATOR rebuilds instances through the reading constructor.
            override fun createFromSerializer(s: Serializer) = MusicSectionsModelDataContainer(s)
            override fun newArray(size: Int) = arrayOfNulls<MusicSectionsModelDataContainer>(size)
        }
    }
}
