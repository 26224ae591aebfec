/*
 * Models one conversation as a mutable record of read marks, counters and request state,
 * serialized through Serializer. writeToSerializer and CREATOR must list the fields in the same
 * order. update copies every field from another instance, and equals compares all of them while
 * hashCode uses only id. Whether a message is read is decided by comparing its server id with the
 * read mark for its direction.
 */
package com.vk.im.engine.models.dialogs

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.WithId
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.utils.ImDialogsUtils

/**
 * A conversation, keyed by its peer id (see [ImDialogsUtils]). Messages up to [readTillIn] (ours
 * received) and [readTillOut] (ours sent) are read.
 */
class Dialog(override var id: Int = 0) : Serializer.StreamParcelableAdapter(), WithId {
    var title: String = ""
    var readTillIn: Int = 0
    var readTillOut: Int = 0
    var lastMsgVkId: Int = 0
    var unreadCount: Int = 0
    var sortId: Int = 0
    var requestStatus: MsgRequestStatus = MsgRequestStatus.NONE
    /** Who invited the account into this dialog, for a message request. */
    var invite: Member? = null
    /** Nothing but the id is known yet. */
    var isUnknown: Boolean = false

    val senderId: Int get() = id
    val memberType: MemberType? get() = ImDialogsUtils.memberTypeOf(id)
    /** Peer kind as stored in the search index: 0 user, 1 chat, 2 group, 3 e-mail. */
    val typeAsInt: Int? get() = ImDialogsUtils.peerTypeOf(id).ordinal

    /**
     * Incoming messages compare with readTillIn and outgoing ones with readTillOut, e.g. with
     * readTillIn 50 an incoming message with vkId 50 is read and one with 51 is not.
     */
    fun isRead(msg: Msg) = msg.vkId <= (if (msg.isIncoming) readTillIn else readTillOut)

    fun isUnread(msg: Msg) = !isRead(msg)

    fun isNotEmpty() = lastMsgVkId != 0

    /**
     * Copies every stored field, id included, so this instance takes on the other's identity. A
     * new field must be added here, in equals and in both serialization paths.
     */
    fun update(other: Dialog) {
        id = other.id
        title = other.title
        readTillIn = other.readTillIn
        readTillOut = other.readTillOut
        lastMsgVkId = other.lastMsgVkId
        unreadCount = other.unreadCount
        sortId = other.sortId
        requestStatus = other.requestStatus
        invite = other.invite
        isUnknown = other.isUnknown
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeString(title)
        s.writeInt(readTillIn)
        s.writeInt(readTillOut)
        s.writeInt(lastMsgVkId)
        s.writeInt(unreadCount)
        s.writeInt(sortId)
        // The status travels as its numeric id and comes back through MsgRequestStatus.fromId.
        s.writeInt(requestStatus.id)
        s.writeStreamParcelable(invite)
        s.writeBoolean(isUnknown)
    }

    override fun equals(other: Any?) = other is Dialog && id == other.id && title == other.title &&
        readTillIn == other.readTillIn && readTillOut == other.readTillOut && lastMsgVkId == other.lastMsgVkId &&
        unreadCount == other.unreadCount && sortId == other.sortId && requestStatus == other.requestStatus &&
        invite == other.invite && isUnknown == other.isUnknown

    /**
     * Equal dialogs always share an id, so hashing by id alone keeps the equals contract.
     */
    override fun hashCode() = id

    override fun toString() = "Dialog(id=$id, title=$title, lastMsgVkId=$lastMsgVkId, unread=$unreadCount)"

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<Dialog> = object : Serializer.ParcelableCreator<Dialog>() {
            override fun createFromSerializer(s: Serializer) = Dialog(s.readInt()).apply {
                title = s.readString()!!
                readTillIn = s.readInt()
                readTillOut = s.readInt()
                lastMsgVkId = s.readInt()
                unreadCount = s.readInt()
                sortId = s.readInt()
                requestStatus = MsgRequestStatus.fromId(s.readInt())
                invite = s.readStreamParcelable(Member::class.java.classLoader)
                isUnknown = s.readBoolean()
            }

            override fun newArray(size: Int) = arrayOfNulls<Dialog>(size)
        }
    }
}
