package com.vk.catalog.core.util

import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.Section
import com.vk.core.serialize.Serializer

/**
 * The sections of a catalog as loaded, handed to a section screen so it shows them without
 * loading them again.
 */
class CatalogStateCache : Serializer.StreamParcelableAdapter {

    val sections: List<Section<out Block>>

    constructor(sections: List<Section<out Block>>) {
        this.sections = sections
    }

    constructor(s: Serializer) {
        sections = s.readArrayList<Section<out Block>>(Section::class.java.classLoader) ?: emptyList()
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeList(sections)
    }

    companion object {
        @JvmField
        val CREATOR = CatalogStateCacheCreator()
    }
}
