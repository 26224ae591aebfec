/*
 * Wraps a list of messages as one attachment. Serialization writes only that list, and the private
 * constructor reads it back, falling back to an empty list when the read returns null. localId and
 * syncState are not written, so a restored instance starts with 0 and DONE.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.messages.Msg

/**
 * Forwarded messages shown as one attach while a message is composed.
 */
class AttachFakeFwd(val msgs: List<Msg>) : Attach {
    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE
    override val ownerId: Int = 0

    private constructor(s: Serializer) : this(s.readArrayList<Msg>(Msg::class.java.classLoader) ?: emptyList())

    override fun writeToSerializer(s: Serializer) = s.writeList(msgs)

    class Creator : Serializer.ParcelableCreator<AttachFakeFwd>() {
        override fun createFromSerializer(s: Serializer): AttachFakeFwd = AttachFakeFwd(s)
        override fun newArray(size: Int): Array<AttachFakeFwd?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<AttachFakeFwd> = Creator()
    }
}
