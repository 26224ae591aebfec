/*
 * Holds five admin-only permission flags for a chat, all false by default, and stores them as five
 * booleans. The internal serializer constructor reads them in the same order writeToSerializer
 * writes them. Because all five are Booleans, a reorder on one side would not fail. It would
 * silently assign values to the wrong flags. CREATOR is a ChatRestrictionsCreator instance exposed
 * as a static field.
 */
package com.vk.im.engine.models.dialogs

import com.vk.core.serialize.Serializer

class ChatRestrictions(private val onlyAdminsInvite: Boolean = false,
                       private val onlyAdminsKick: Boolean = false,
                       private val onlyAdminsEditPinnedMsg: Boolean = false,
                       private val onlyAdminsEditInfo: Boolean = false,
                       private val onlyAdminsPromoteUsers: Boolean = false) : Serializer.StreamParcelableAdapter() {
    /**
     * Arguments are evaluated left to right, so the first boolean read fills onlyAdminsInvite and
     * the last fills onlyAdminsPromoteUsers.
     */
    internal constructor(serializer: Serializer) : this(serializer.readBoolean(), serializer.readBoolean(), serializer.readBoolean(), serializer.readBoolean(), serializer.readBoolean())

    override fun writeToSerializer(s: Serializer) {
        s.writeBoolean(onlyAdminsInvite)
        s.writeBoolean(onlyAdminsKick)
        s.writeBoolean(onlyAdminsEditPinnedMsg)
        s.writeBoolean(onlyAdminsEditInfo)
        s.writeBoolean(onlyAdminsPromoteUsers)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatRestrictions) return false

        if (onlyAdminsInvite != other.onlyAdminsInvite) return false
        if (onlyAdminsKick != other.onlyAdminsKick) return false
        if (onlyAdminsEditPinnedMsg != other.onlyAdminsEditPinnedMsg) return false
        if (onlyAdminsEditInfo != other.onlyAdminsEditInfo) return false
        if (onlyAdminsPromoteUsers != other.onlyAdminsPromoteUsers) return false

        return true
    }

    // Each flag contributes 1 or 0
    override fun hashCode(): Int {
        // Example with invite and promote set and the rest unset: 1, then 31, 961, 29791, and
        // finally 923521 + 1 = 923522.
        var result = if (onlyAdminsInvite) 1 else 0
        result = 31 * result + (if (onlyAdminsKick) 1 else 0)
        result = 31 * result + (if (onlyAdminsEditPinnedMsg) 1 else 0)
        result = 31 * result + (if (onlyAdminsEditInfo) 1 else 0)
        result = 31 * result + (if (onlyAdminsPromoteUsers) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ChatRestrictions(onlyAdminsInvite=$onlyAdminsInvite, onlyAdminsKick=$onlyAdminsKick, onlyAdminsEditPinnedMsg=$onlyAdminsEditPinnedMsg, onlyAdminsEditInfo=$onlyAdminsEditInfo, onlyAdminsPromoteUsers=$onlyAdminsPromoteUsers)"
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<ChatRestrictions> = ChatRestrictionsCreator()
    }
}
