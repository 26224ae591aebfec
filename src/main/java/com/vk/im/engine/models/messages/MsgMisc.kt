package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesInfo

/** Which id a message lookup uses. */
enum class MsgIdType {
    LOCAL_ID,
    VK_ID,
    CNV_ID
}

/** Messages with the profiles they mention. */
data class MsgsExt(val msgs: EntityIntMap<Msg>, val profiles: ProfilesInfo)

/** Marks a dialog whose history the server reported empty, with the message count it gave. */
data class MsgHistoryOnServerIsEmpty(val dialogId: Int, val count: Int)

/** The message pinned in a dialog. */
class PinnedMsg(var vkId: Int = 0, var from: Member = Member(), var time: Long = 0, var text: String = "") :
    Serializer.StreamParcelableAdapter() {

    constructor(s: Serializer) : this(s.readInt(), s.readStreamParcelable<Member>(Member::class.java.classLoader)!!, s.readLong(), s.readString()!!)

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(vkId)
        s.writeStreamParcelable(from)
        s.writeLong(time)
        s.writeString(text)
    }

    override fun equals(other: Any?) =
        other is PinnedMsg && vkId == other.vkId && from == other.from && time == other.time && text == other.text

    override fun hashCode() = 31 * vkId + text.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<PinnedMsg> = Creator()
    }
}
