/*
 * Stores messages in three tables tied by local_id: one row per message in messages, its attaches
 * in message_attaches and, for user messages, a row in messages_search. putAll resolves or creates
 * each message's local id, wipes every old row under it, then writes fresh ones. putAll and
 * deleteTill both make the dialogs history manager forget the dialog's cached message count.
 * MsgDbType gives the numeric kind of a message.
 */
package com.vk.im.engine.internal.storage.delegates.messages

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.internal.storage.a.MsgHistoryEntryStorageModel
import com.vk.im.engine.models.Direction
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgChatAvatarRemove
import com.vk.im.engine.models.messages.MsgChatAvatarUpdate
import com.vk.im.engine.models.messages.MsgChatCreate
import com.vk.im.engine.models.messages.MsgChatMemberInvite
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgChatTitleUpdate
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.utils.collection.IntCollection

/**
 * Messages in the messages table (its columns through [MsgDbWriter], the whole message in data),
 * with their attaches and search text.
 */
class MsgStorageManager(private val env: CacheEnvironment) {

    /** Version each message was stored at, by vk id. */
    val versions = SparseArray<Int>()

    /** Stores the messages, replacing those with the same local id; a message without one gets one. */
    fun putAll(msgs: List<Msg>) {
        // The four statements are compiled once and rebound for each message. finally closes them
        // even when a write throws.
        val db = env.database()
        val msgStmt = MsgDbWriter.compileMsgInsert(db)
        val attachStmt = MsgDbWriter.compileAttachInsert(db)
        val searchStmt = MsgDbWriter.compileSearchInsert(db)
        val dataStmt = db.compileStatement("UPDATE messages SET data = ? WHERE local_id = ?")
        try {
            for (msg in msgs) {
                // A message with no local id reuses the one stored under its vk id, so a server
                // message stored again replaces its old row instead of duplicating it. Otherwise a
                // fresh id is generated. The id is written back into msg itself.
                if (msg.localId == 0) {
                    msg.localId = findLocalId(msg.vkId) ?: env.storage().system.generateId()
                }
                // Clearing all three tables first lets the inserts below start from nothing, so
                // attaches or search text that the new version dropped do not linger.
                delete(msg.localId)
                MsgDbWriter.bindMsg(msgStmt, msg)
                msgStmt.executeInsert()
                // data is filled by a separate update after the insert, once the row exists and
                // localId is final, so the serialized blob carries the local id.
                dataStmt.bindBlob(1, Serializer.serialize(msg))
                dataStmt.bindLong(2, msg.localId.toLong())
                dataStmt.executeUpdateDelete()
                // Only user messages get attach rows and search text.
                if (msg is MsgFromUser) {
                    for (attach in msg.attaches) {
                        MsgDbWriter.bindAttach(attachStmt, msg.localId, attach)
                        attachStmt.executeInsert()
                    }
                    MsgDbWriter.bindMsgFromUser(searchStmt, msg)
                    searchStmt.executeInsert()
                }
                // Messages with no vk id (0) are not tracked in versions.
                if (msg.vkId != 0) versions.put(msg.vkId, msg.phaseId)
                // The dialog's stored message count is now stale, so it is dropped and read again
                // on the next getCounts.
                env.storage().dialogs.historyManager.invalidateCount(msg.dialogId)
            }
        } finally {
            msgStmt.close()
            attachStmt.close()
            searchStmt.close()
            dataStmt.close()
        }
    }

    /** The stored message sent to [dialogId] with [randomId], if any (0 is no random id). */
    fun findByRandomId(dialogId: Int, randomId: Int): Msg? = if (randomId == 0) null else
        env.database().rawQuery("SELECT data FROM messages WHERE dialog_id = ? AND random_id = ?", arrayOf(dialogId.toString(), randomId.toString())).use {
            if (it.moveToFirst()) Serializer.deserialize<Msg>(it.getBlob(0), Msg::class.java.classLoader) else null
        }

    /** Removes the dialog's messages up to [tillVkId]; gives how many went. */
    fun deleteTill(dialogId: Int, tillVkId: Int): Int {
        val db = env.database()
        val args = arrayOf(dialogId.toString(), tillVkId.toString())
        val sub = "SELECT local_id FROM messages WHERE dialog_id = ? AND vk_id <= ?"
        // Attaches and search rows are found through a subquery on messages, so they must be
        // deleted before the messages rows. In the other order the subquery would find nothing and
        // they would stay behind.
        db.execSQL("DELETE FROM message_attaches WHERE msg_local_id IN ($sub)", args)
        db.execSQL("DELETE FROM messages_search WHERE local_id IN ($sub)", args)
        // executeUpdateDelete gives the number of messages rows removed, and that number is
        // returned. Attach and search rows are not counted.
        return db.compileStatement("DELETE FROM messages WHERE dialog_id = ? AND vk_id <= ?").use {
            it.bindLong(1, dialogId.toLong())
            it.bindLong(2, tillVkId.toLong())
            it.executeUpdateDelete()
        }.also { env.storage().dialogs.historyManager.invalidateCount(dialogId) }
    }

    /**
     * A vk id of 0 means no server id, so no lookup is made and putAll generates a new local id.
     */
    private fun findLocalId(vkId: Int): Int? = if (vkId == 0) null else
        env.database().rawQuery("SELECT local_id FROM messages WHERE vk_id = ?", arrayOf(vkId.toString())).use {
            if (it.moveToFirst()) it.getInt(0) else null
        }

    private fun delete(localId: Int) {
        val db = env.database()
        val args = arrayOf<Any>(localId)
        db.execSQL("DELETE FROM messages WHERE local_id = ?", args)
        db.execSQL("DELETE FROM message_attaches WHERE msg_local_id = ?", args)
        db.execSQL("DELETE FROM messages_search WHERE local_id = ?", args)
    }

    /** Moves the messages stored at version [from] to version [to]. */
    fun updateVersion(from: Int, to: Int) {
        env.database().execSQL("UPDATE messages SET phase_id = ? WHERE phase_id = ?", arrayOf(to, from))
    }

    fun getByLocalIds(ids: IntCollection): SparseArray<Msg> = getBy("local_id", ids)

    fun getByVkIds(ids: IntCollection): SparseArray<Msg> = getBy("vk_id", ids)

    /**
     * column is spliced into the SQL text rather than bound, and both callers pass fixed column
     * names. Ids with no stored message are absent from the result.
     */
    private fun getBy(column: String, ids: IntCollection): SparseArray<Msg> {
        val result = SparseArray<Msg>()
        for (i in 0 until ids.size()) {
            val id = ids.get(i)
            env.database().rawQuery("SELECT data FROM messages WHERE $column = ?", arrayOf(id.toString())).use {
                if (it.moveToFirst()) {
                    result.put(id, Serializer.deserialize<Msg>(it.getBlob(0), Msg::class.java.classLoader))
                }
            }
        }
        return result
    }

    /**
     * Up to [count] history entries of the dialog next to [weight]: BEFORE takes the entry at
     * [weight] and earlier ones, latest first; AFTER takes it and later ones, earliest first.
     */
    fun getHistoryEntries(dialogId: Int, weight: Weight, direction: Direction, count: Int): List<MsgHistoryEntryStorageModel> {
        // Example: with stored weights 30, 40, 50 and 60, weight 50 and count 3, BEFORE gives 50,
        // 40, 30 and AFTER gives 50, 60.
        val (cmp, order) = if (direction == Direction.BEFORE) "<=" to "DESC" else ">=" to "ASC"
        val sql = "SELECT dialog_id, local_id, vk_id, is_hidden, weight, has_space_before, has_space_after, phase_id " +
            "FROM messages WHERE dialog_id = ? AND weight $cmp ? ORDER BY weight $order LIMIT ?"
        val result = ArrayList<MsgHistoryEntryStorageModel>()
        env.database().rawQuery(sql, arrayOf(dialogId.toString(), weight.value.toString(), count.toString())).use {
            while (it.moveToNext()) {
                // Fields are read by position in the SELECT list, so any change to that list must
                // be matched here. The 0/1 columns become booleans.
                result += MsgHistoryEntryStorageModel(it.getInt(0), it.getInt(1), it.getInt(2), it.getInt(3) != 0,
                    Weight(it.getLong(4)), it.getInt(5) != 0, it.getInt(6) != 0, it.getInt(7))
            }
        }
        return result
    }

    /** Sets the history-gap flags of one stored message. */
    fun setSpaces(localId: Int, hasSpaceBefore: Boolean, hasSpaceAfter: Boolean) {
        env.database().execSQL("UPDATE messages SET has_space_before = ?, has_space_after = ? WHERE local_id = ?",
            arrayOf(if (hasSpaceBefore) 1 else 0, if (hasSpaceAfter) 1 else 0, localId))
    }
}

/** Numbers the kinds of messages for the type column. */
enum class MsgDbType(val code: Int) {
    OTHER(0),
    FROM_USER(1),
    CHAT_CREATE(2),
    CHAT_TITLE_UPDATE(3),
    CHAT_AVATAR_UPDATE(4),
    CHAT_AVATAR_REMOVE(5),
    CHAT_MEMBER_INVITE(6),
    CHAT_MEMBER_KICK(7);

    companion object {
        /**
         * Checks run in order and the first matching subclass wins. Any message type not listed
         * maps to OTHER.
         */
        fun of(msg: Msg): MsgDbType = when (msg) {
            is MsgFromUser -> FROM_USER
            is MsgChatCreate -> CHAT_CREATE
            is MsgChatTitleUpdate -> CHAT_TITLE_UPDATE
            is MsgChatAvatarUpdate -> CHAT_AVATAR_UPDATE
            is MsgChatAvatarRemove -> CHAT_AVATAR_REMOVE
            is MsgChatMemberInvite -> CHAT_MEMBER_INVITE
            is MsgChatMemberKick -> CHAT_MEMBER_KICK
            else -> OTHER
        }
    }
}
