/*
 * Supplies the Serializer creator for PodcastPage, handing the stream to PodcastPage's own
 * constructor and allocating null-filled arrays.
 */
package com.vk.dto.podcast

import com.vk.core.serialize.Serializer

class PodcastPageCreator : Serializer.ParcelableCreator<PodcastPage>() {

    override fun createFromSerializer(s: Serializer): PodcastPage {
        return PodcastPage(s)
    }

    override fun newArray(size: Int): Array<PodcastPage?> {
        return arrayOfNulls(size)
    }
}
