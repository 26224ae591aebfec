/*
 * Holds one snapshot of cached message-history state (the server-empty marker, the loaded history
 * entries, the entries just before and after them, an anchor weight, messages keyed by int and a
 * phase number) and gives it value semantics. Equality, hashing and the string form all cover the
 * same seven properties. Two snapshots compare equal exactly when each of those properties is
 * equal by its own equals.
 */
package com.vk.im.engine.commands.messages

import android.util.SparseArray
import com.vk.im.engine.internal.storage.a.MsgHistoryEntryStorageModel
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgHistoryOnServerIsEmpty

internal class CacheInfo(
        val serverIsEmpty: MsgHistoryOnServerIsEmpty?,
        val history: List<MsgHistoryEntryStorageModel>,
        val historyEntryBefore: MsgHistoryEntryStorageModel?,
        val historyEntryAfter: MsgHistoryEntryStorageModel?,
        val historyAnchor: Weight,
        val msg: SparseArray<Msg>,
        val phase: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheInfo) return false

        if (serverIsEmpty != other.serverIsEmpty) return false
        if (history != other.history) return false
        if (historyEntryBefore != other.historyEntryBefore) return false
        if (historyEntryAfter != other.historyEntryAfter) return false
        if (historyAnchor != other.historyAnchor) return false
        if (msg != other.msg) return false
        if (phase != other.phase) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and a null field counts as 0. For
     * example, if every field hashed to 0 except phase, which is 2, the result is 2.
     */
    override fun hashCode(): Int {
        var result = serverIsEmpty?.hashCode() ?: 0
        result = 31 * result + history.hashCode()
        result = 31 * result + (historyEntryBefore?.hashCode() ?: 0)
        result = 31 * result + (historyEntryAfter?.hashCode() ?: 0)
        result = 31 * result + historyAnchor.hashCode()
        result = 31 * result + msg.hashCode()
        result = 31 * result + phase
        return result
    }

    override fun toString(): String {
        return "CacheInfo(serverIsEmpty=$serverIsEmpty, history=$history, historyEntryBefore=$historyEntryBefore, historyEntryAfter=$historyEntryAfter, historyAnchor=$historyAnchor, msg=$msg, phase=$phase)"
    }
}
