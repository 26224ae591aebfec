/*
 * Wraps a list of attachments as a news entry, so the list can be serialized wherever news entries
 * are.
 */
package com.vk.newsfeed.posting.viewpresenter.attachments.adapter

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.NewsEntry

class AttachmentsNewsEntry(private val attachments: List<Attachment>) : NewsEntry() {

    override fun writeToSerializer(s: Serializer) {
        s.writeList(attachments)
    }

    override fun getType() = -1

    companion object {
        /**
         * This is a static field, so Java-style lookups of CREATOR find it when the entry is read
         * back.
         */
        @JvmField
        val CREATOR: Serializer.Creator<AttachmentsNewsEntry> = AttachmentsNewsEntryCreator()

    }
}
