/*
 * Immutable event pairing a dialog id with a new message-request status; equality and hashing use
 * both fields, so two events with the same pair count as duplicates in sets and maps.
 */
package com.vk.im.engine.models.a

import com.vk.im.engine.models.MsgRequestStatus

class DialogMsgRequestValueChangeLpEvent(
    val dialogId: Int,
    val status: MsgRequestStatus
) : LpEvent {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DialogMsgRequestValueChangeLpEvent) return false

        if (dialogId != other.dialogId) return false
        return status == other.status
    }

    override fun hashCode(): Int {
        var result = dialogId
        // Standard 31-multiplier mix: dialogId 5 with a status hash of 7 gives 31*5+7 = 162.
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialogMsgRequestValueChangeLpEvent(dialogId=$dialogId, status=$status)"
    }
}
