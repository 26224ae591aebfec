package com.vk.im.engine.models

import com.vk.core.serialize.Serializer

/**
 * A user, group or e-mail contact taking part in a conversation, told apart by [memberType] and
 * identified by [id] within that type.
 */
class Member(var memberType: MemberType, var id: Int) : Serializer.StreamParcelableAdapter() {

    constructor() : this(MemberType.UNKNOWN, 0)

    constructor(copyFrom: Member) : this(copyFrom.memberType, copyFrom.id)

    fun isUser() = memberType == MemberType.USER

    fun isGroup() = memberType == MemberType.GROUP

    fun isType(type: MemberType) = memberType == type

    /** The id as profile screens take it: a group's is negative. */
    fun getProfileId() = if (isGroup()) -id else id

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(memberType.id)
        s.writeInt(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Member) return false
        return memberType == other.memberType && id == other.id
    }

    override fun hashCode(): Int = 31 * memberType.hashCode() + id

    override fun toString(): String = "Member($memberType, $id)"

    companion object {
        @JvmStatic
        fun unknown() = Member()

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<Member> = object : Serializer.ParcelableCreator<Member>() {
            override fun createFromSerializer(s: Serializer) = Member(MemberType.fromId(s.readInt()), s.readInt())
            override fun newArray(size: Int) = arrayOfNulls<Member>(size)
        }
    }
}
