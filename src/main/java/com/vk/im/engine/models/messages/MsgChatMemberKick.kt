/*
 * Message type that adds a second Member, member, to the base fields. It writes member after the
 * base data through writeExtra and reads it back in readExtra. Equality and hashing include
 * member. Copying builds a fresh Member for it. isSelfKick compares member with the sender.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Member

class MsgChatMemberKick() : Msg() {
    var member: Member = Member()

    /**
     * True when the sender equals member by Member.equals, not necessarily the same object.
     */
    fun isSelfKick() = from == member

    private constructor(serializer: Serializer) : this() {
        readFrom(serializer)
    }

    constructor(copyFrom: MsgChatMemberKick) : this() {
        copyKickFrom(copyFrom)
    }

    override fun copy() = MsgChatMemberKick(this)

    fun copyKickFrom(from: MsgChatMemberKick) {
        super.copyValues(from)
        // A new Member is built from the source's member, so editing the copy's member does not
        // touch the original; the base sender is still shared.
        member = Member(from.member)
    }

    /**
     * Base extras are read first, then member, mirroring writeExtra; a null member in the stream
     * throws through !!.
     */
    override fun readExtra(s: Serializer) {
        super.readExtra(s)
        member = s.readStreamParcelable(Member::class.java.classLoader)!!
    }

    override fun writeExtra(s: Serializer) {
        super.writeExtra(s)
        s.writeStreamParcelable(member)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is MsgChatMemberKick)
            return false
        if (!super.equals(other))
            return false
        if (member != other.member)
            return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Extends the base hash with member, matching the extra check in equals.
        result = 31 * result + member.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("MsgChatMemberKick(member=").append(member).append(") ").append(super.toString())
        return sb.toString()
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgChatMemberKick> =
                object : Serializer.ParcelableCreator<MsgChatMemberKick>() {
                    // Uses the private constructor, which fills the base fields and member via
                    // readFrom.
                    override fun createFromSerializer(s: Serializer) = MsgChatMemberKick(s)
                    override fun newArray(size: Int) = arrayOfNulls<MsgChatMemberKick>(size)
                }
    }
}
