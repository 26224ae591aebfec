/*
 * Declares the concrete attach kinds: five MediaAttach subclasses that add nothing but a CREATOR
 * built by MediaCreator from their constructor and an array factory, and a money request that
 * stores only which kind of request it carries.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.content.MoneyRequest
import com.vk.im.engine.models.content.MoneyRequestChat
import com.vk.im.engine.models.content.MoneyRequestPersonal

class AttachSticker(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        /**
         * The constructor reference fits MediaCreator because the parameters are (Int, Int,
         * String) in that order, and the lambda supplies the typed array that newArray returns.
         */
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachSticker> = MediaCreator(::AttachSticker) { arrayOfNulls(it) }
    }
}

class AttachCall(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachCall> = MediaCreator(::AttachCall) { arrayOfNulls(it) }
    }
}

class AttachGiftSimple(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachGiftSimple> = MediaCreator(::AttachGiftSimple) { arrayOfNulls(it) }
    }
}

class AttachUnsupported(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachUnsupported> = MediaCreator(::AttachUnsupported) { arrayOfNulls(it) }
    }
}

class AttachMoneyTransfer(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachMoneyTransfer> = MediaCreator(::AttachMoneyTransfer) { arrayOfNulls(it) }
    }
}

/** A request for money, to one person or collected in a chat. */
class AttachMoneyRequest(ownerId: Int = 0, id: Int = 0, accessKey: String = "", var content: MoneyRequest = MoneyRequestPersonal()) :
    KeyedAttach(ownerId, id, accessKey) {
    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        // Only the kind of content is serialized, as one boolean: true for a chat collection,
        // false for anything else.
        s.writeBoolean(content is MoneyRequestChat)
    }

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachMoneyRequest> = object : Serializer.ParcelableCreator<AttachMoneyRequest>() {
            // Reads the base and then the boolean, matching writeToSerializer. The content is
            // rebuilt as a fresh instance of the recorded kind, so a round trip keeps only the
            // kind, e.g. true yields a new MoneyRequestChat.
            override fun createFromSerializer(s: Serializer) = AttachMoneyRequest(s.readInt(), s.readInt(), s.readString()!!).also {
                it.readBase(s)
                it.content = if (s.readBoolean()) MoneyRequestChat() else MoneyRequestPersonal()
            }
            override fun newArray(size: Int) = arrayOfNulls<AttachMoneyRequest>(size)
        }
    }
}

/** An attach of a dialog's history: the attach with the message that holds it. */
data class HistoryAttach(val attach: Attach, val msgVkId: Int, val time: Long)
