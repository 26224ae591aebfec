/*
 * Message type that carries no data beyond the base Msg fields. Its copying, equality, hashing and
 * serialization all reduce to the base logic. CREATOR rebuilds instances through the private
 * constructor, which calls readFrom.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer

class MsgChatAvatarRemove() : Msg() {

    private constructor(serializer: Serializer) : this() {
        readFrom(serializer)
    }

    constructor(copyFrom: MsgChatAvatarRemove) : this() {
        copyAvatarFrom(copyFrom)
    }

    override fun copy() = MsgChatAvatarRemove(this)

    /**
     * Copies only the base values, since the class adds no fields.
     */
    fun copyAvatarFrom(from: MsgChatAvatarRemove) {
        super.copyValues(from)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // The type check comes first, so a message of another subclass with identical base fields
        // is not equal.
        if (other !is MsgChatAvatarRemove)
            return false
        if (!super.equals(other))
            return false
        return true
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("MsgChatAvatarRemove() ").append(super.toString())
        return sb.toString()
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgChatAvatarRemove> =
                object : Serializer.ParcelableCreator<MsgChatAvatarRemove>() {
                    override fun createFromSerializer(s: Serializer) = MsgChatAvatarRemove(s)
                    override fun newArray(size: Int) = arrayOfNulls<MsgChatAvatarRemove>(size)
                }

    }

}
