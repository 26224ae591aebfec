/*
 * Wraps a photo, the optional user who placed a tag on it and the tag id, and moves them through a
 * Serializer stream; writeToSerializer and the CREATOR share the order photo, placer, tag id.
 */
package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.ParcelableCreator
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.attachments.PhotoAttachment

data class TagConfirmation(val photo: PhotoAttachment, val placer: UserProfile?, val tagId: Int) : Serializer.StreamParcelableAdapter() {

    override fun writeToSerializer(s: Serializer) {
        s.writeStreamParcelable(photo)
        s.writeStreamParcelable(placer)
        s.writeInt(tagId)
    }

    companion object {
        @JvmField
        val CREATOR: ParcelableCreator<TagConfirmation> = object : ParcelableCreator<TagConfirmation>() {
            override fun createFromSerializer(s: Serializer): TagConfirmation {
                // Reads must follow the write order, so the two nested objects come first.
                val photo = s.readStreamParcelable<PhotoAttachment>(PhotoAttachment::class.java.classLoader)
                val placer = s.readStreamParcelable<UserProfile>(UserProfile::class.java.classLoader)
                // The tag id is read last, after both nested objects.
                return TagConfirmation(photo, placer, s.readInt())
            }

            override fun newArray(size: Int): Array<TagConfirmation?> = arrayOfNulls(size)
        }
    }
}
