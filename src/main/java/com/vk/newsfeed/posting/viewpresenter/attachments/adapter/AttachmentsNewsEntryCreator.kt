/*
 * Rebuilds an AttachmentsNewsEntry from a Serializer; a null list read back becomes an empty one.
 * newArray gives an array of nulls of the asked size.
 */
package com.vk.newsfeed.posting.viewpresenter.attachments.adapter

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment

/** Reads back an [AttachmentsNewsEntry]: its attachment list. */
class AttachmentsNewsEntryCreator : Serializer.ParcelableCreator<AttachmentsNewsEntry>() {
    override fun createFromSerializer(s: Serializer) =
        AttachmentsNewsEntry(s.readArrayList<Attachment>(Attachment::class.java.classLoader) ?: arrayListOf())

    override fun newArray(size: Int) = arrayOfNulls<AttachmentsNewsEntry>(size)
}
