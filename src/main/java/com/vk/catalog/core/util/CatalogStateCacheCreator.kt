/*
 * Creator that rebuilds CatalogStateCache objects from a Serializer and allocates null-filled
 * arrays of them.
 */
package com.vk.catalog.core.util

import com.vk.core.serialize.Serializer

class CatalogStateCacheCreator : Serializer.ParcelableCreator<CatalogStateCache>() {
    override fun createFromSerializer(serializer: Serializer): CatalogStateCache {
        return CatalogStateCache(serializer)
    }

    override fun newArray(size: Int): Array<CatalogStateCache?> {
        return arrayOfNulls(size)
    }
}
