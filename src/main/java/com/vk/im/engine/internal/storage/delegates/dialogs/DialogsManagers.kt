package com.vk.im.engine.internal.storage.delegates.dialogs

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.internal.storage.a.DialogStorageModel
import com.vk.im.engine.internal.storage.a.DialogsCountStorageModel
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.conversations.BotKeyboard
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.models.messages.PinnedMsg
import com.vk.im.engine.utils.collection.IntArrayList
import com.vk.im.engine.utils.collection.IntCollection
import com.vk.core.extensions.SparseArrayExt
import com.vk.libsqliteext.inTransaction
import org.json.JSONArray

/** Dialog rows: the dialog itself and what long-poll events change in it. */
class DialogsEntryStorageManager(private val env: CacheEnvironment) {

    /**
     * Held while a dialog is fetched from the server and stored (the long poll), and while a change is
     * made on the server and stored (a request accepted): a dialog fetched before the change is not
     * stored over it.
     */
    val serverLock = Any()

    /**
     * Stores the dialog and its message-request status, where it gives one (as the server's does); one
     * stored as a pending message request is counted in REQUESTS, until it is stored as no longer pending.
     */
    fun put(dialog: Dialog) {
        val before = getStatus(dialog.id)
        env.database().execSQL(
            "INSERT INTO dialogs(id, data, request_status) VALUES(?, ?, ?) ON CONFLICT(id) DO UPDATE SET data = excluded.data",
            arrayOf(dialog.id, Serializer.serialize(dialog), dialog.requestStatus.id)
        )
        if (dialog.requestStatus != MsgRequestStatus.NONE) setStatus(dialog.id, dialog.requestStatus)
        val after = getStatus(dialog.id)
        if (before != after && (before == MsgRequestStatus.PENDING || after == MsgRequestStatus.PENDING)) {
            env.storage().dialogs.counters.increment(DialogsFilter.REQUESTS, if (after == MsgRequestStatus.PENDING) 1 else -1)
        }
    }

    /** Writes what the long poll changed in a dialog's [model]: its read marks, request status and pinned message. */
    fun put(model: DialogStorageModel) {
        get(model.id)?.let { it.readTillIn = model.readTillIn; it.readTillOut = model.readTillOut; put(it) }
        if (model.requestStatus != MsgRequestStatus.NONE) {
            val before = getStatus(model.id)
            setStatus(model.id, model.requestStatus)
            if (before != model.requestStatus && (before == MsgRequestStatus.PENDING || model.requestStatus == MsgRequestStatus.PENDING)) {
                env.storage().dialogs.counters.increment(DialogsFilter.REQUESTS, if (model.requestStatus == MsgRequestStatus.PENDING) 1 else -1)
            }
        }
        model.pinnedMsg?.let { applyPinned(model.id, model.isPinnedMsgVisible, it) }
    }

    fun getStatus(dialogId: Int): MsgRequestStatus? =
        env.database().rawQuery("SELECT request_status FROM dialogs WHERE id = ?", arrayOf(dialogId.toString())).use {
            if (it.moveToFirst() && !it.isNull(0)) MsgRequestStatus.fromId(it.getInt(0)) else null
        }

    fun get(dialogId: Int): Dialog? =
        env.database().rawQuery("SELECT data, request_status FROM dialogs WHERE id = ?", arrayOf(dialogId.toString())).use {
            if (!it.moveToFirst() || it.isNull(0)) return null
            Serializer.deserialize<Dialog>(it.getBlob(0), Dialog::class.java.classLoader).apply {
                requestStatus = MsgRequestStatus.fromId(it.getInt(1))
            }
        }

    fun setStatus(dialogId: Int, status: MsgRequestStatus) = update(dialogId, "request_status", status.id)

    fun setKeyboard(dialogId: Int, keyboard: BotKeyboard) =
        update(dialogId, "keyboard", JSONArray(keyboard.rows.map { JSONArray(it) }).toString())

    /** The chat's member count as the server gives it; the long poll's changes start from it. */
    fun setMemberCount(dialogId: Int, count: Int) = update(dialogId, "members_count", count)

    fun changeMemberCount(dialogId: Int, delta: Int) {
        ensureRow(dialogId)
        env.database().execSQL("UPDATE dialogs SET members_count = IFNULL(members_count, 0) + ? WHERE id = ?", arrayOf(delta, dialogId))
    }

    fun getMemberCount(dialogId: Int): Int =
        env.database().rawQuery("SELECT IFNULL(members_count, 0) FROM dialogs WHERE id = ?", arrayOf(dialogId.toString())).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }

    fun setPinnedVisibility(dialogId: Int, isVisible: Boolean) = update(dialogId, "pinned_visible", if (isVisible) 1 else 0)

    fun setPinnedMsg(dialogId: Int, pm: PinnedMsg) = update(dialogId, "pinned_msg", Serializer.serialize(pm))

    /** The message pinned in the dialog while it is shown, else null. */
    fun getPinnedMsg(dialogId: Int): PinnedMsg? =
        env.database().rawQuery("SELECT pinned_msg FROM dialogs WHERE id = ? AND pinned_visible = 1", arrayOf(dialogId.toString())).use {
            if (!it.moveToFirst() || it.isNull(0)) null else Serializer.deserialize<PinnedMsg>(it.getBlob(0), PinnedMsg::class.java.classLoader)
        }

    /** Shows [pm] pinned in the dialog, in one transaction. */
    fun applyPinned(dialogId: Int, isVisible: Boolean, pm: PinnedMsg) =
        env.database().inTransaction(PinnedMsgApplier(this, dialogId, isVisible, pm))

    private fun ensureRow(dialogId: Int) {
        env.database().execSQL("INSERT OR IGNORE INTO dialogs(id) VALUES(?)", arrayOf(dialogId))
    }

    private fun update(dialogId: Int, column: String, value: Any) {
        ensureRow(dialogId)
        env.database().execSQL("UPDATE dialogs SET $column = ? WHERE id = ?", arrayOf(value, dialogId))
    }
}

/** Counters of the dialog lists (by [DialogsFilter]). */
class DialogsCommonStorageManager(private val env: CacheEnvironment) {

    fun increment(filter: DialogsFilter, delta: Int) {
        env.database().execSQL("INSERT OR IGNORE INTO dialogs_counters(filter, value) VALUES(?, 0)", arrayOf(filter.id))
        env.database().execSQL("UPDATE dialogs_counters SET value = value + ? WHERE filter = ?", arrayOf(delta, filter.id))
    }

    fun get(filter: DialogsFilter): Int =
        env.database().rawQuery("SELECT value FROM dialogs_counters WHERE filter = ?", arrayOf(filter.id.toString())).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
}

/** Message counts of stored dialogs' histories, kept in memory once read. */
class DialogsHistoryStorageManager(private val env: CacheEnvironment) {
    private val counts = SparseArray<DialogsCountStorageModel>()
    private val countFetcher = CountMemCacheFetcher(this)

    /** The counts of [ids]; those not yet in memory are read from the database. */
    @Synchronized
    fun getCounts(ids: IntCollection): SparseArray<DialogsCountStorageModel> {
        val missed = IntArrayList()
        for (i in 0 until ids.size()) if (counts.indexOfKey(ids.get(i)) < 0) missed.add(ids.get(i))
        if (!missed.isEmpty) SparseArrayExt.putAll(counts, countFetcher(missed))
        return SparseArray<DialogsCountStorageModel>().apply { for (i in 0 until ids.size()) put(ids.get(i), counts.get(ids.get(i))) }
    }

    /** Forgets the counts of [dialogId], after its messages changed. */
    @Synchronized
    fun invalidateCount(dialogId: Int) = counts.remove(dialogId)

    fun getCountFromDb(ids: IntCollection): SparseArray<DialogsCountStorageModel> {
        val result = SparseArray<DialogsCountStorageModel>()
        for (i in 0 until ids.size()) {
            val id = ids.get(i)
            env.database().rawQuery("SELECT COUNT(*) FROM messages WHERE dialog_id = ?", arrayOf(id.toString())).use {
                it.moveToFirst()
                result.put(id, DialogsCountStorageModel(id, it.getInt(0)))
            }
        }
        return result
    }
}
