package com.vk.newsfeed.items.newphotos

import com.vk.core.serialize.Serializer

/**
 * Reads a [NewPhotosResponse] in the order it writes itself: version, flag, count, URIs.
 */
class NewPhotosResponseCreator : Serializer.ParcelableCreator<NewPhotosResponse>() {
    override fun createFromSerializer(s: Serializer): NewPhotosResponse {
        s.readInt()
        val hasNewPhotos = s.readBoolean()
        val count = s.readInt()
        val uris = s.readStringList() ?: arrayListOf()
        return NewPhotosResponse(hasNewPhotos, count, uris.toTypedArray())
    }

    override fun newArray(size: Int): Array<NewPhotosResponse?> = arrayOfNulls(size)
}
