package com.vk.im.ui.components.msg_send

import com.vk.core.serialize.Serializer

/** The message being written: its text. */
class MsgDraft(var text: String = "") : Serializer.StreamParcelableAdapter() {
    override fun writeToSerializer(s: Serializer) = s.writeString(text)

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<MsgDraft> = object : Serializer.ParcelableCreator<MsgDraft>() {
            override fun createFromSerializer(s: Serializer) = MsgDraft(s.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<MsgDraft>(size)
        }
    }
}

/** Messages (by vk id) being forwarded into the dialog. */
class MsgShare(var msgVkIds: IntArray = IntArray(0)) : Serializer.StreamParcelableAdapter() {
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(msgVkIds.size)
        msgVkIds.forEach { s.writeInt(it) }
    }

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<MsgShare> = object : Serializer.ParcelableCreator<MsgShare>() {
            override fun createFromSerializer(s: Serializer) = MsgShare(IntArray(s.readInt()) { s.readInt() })
            override fun newArray(size: Int) = arrayOfNulls<MsgShare>(size)
        }
    }
}

/** A sent message being edited: its local id and new text. */
class MsgEdit(var msgLocalId: Int = 0, var text: String = "") : Serializer.StreamParcelableAdapter() {
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(msgLocalId)
        s.writeString(text)
    }

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<MsgEdit> = object : Serializer.ParcelableCreator<MsgEdit>() {
            override fun createFromSerializer(s: Serializer) = MsgEdit(s.readInt(), s.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<MsgEdit>(size)
        }
    }
}

class MsgSendStateCreator : Serializer.ParcelableCreator<MsgSendState>() {
    override fun createFromSerializer(s: Serializer) = MsgSendState(s)
    override fun newArray(size: Int) = arrayOfNulls<MsgSendState>(size)
}
