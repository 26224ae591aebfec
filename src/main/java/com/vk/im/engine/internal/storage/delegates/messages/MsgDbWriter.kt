/*
 * Prepares and fills SQLite insert statements for the messages, message_attaches and
 * messages_search tables. Callers compile a statement with one of the compile functions, then call
 * the matching bind function before running it for each row. The statement, owned by the caller,
 * is the only state. bindMsg fills the 28 placeholders of the messages insert: slots 1 to 18 apply
 * to every Msg, while slots 19 to 28 are bound only for the subtypes that carry those values.
 */
package com.vk.im.engine.internal.storage.delegates.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgChatAvatarUpdate
import com.vk.im.engine.models.messages.MsgChatCreate
import com.vk.im.engine.models.messages.MsgChatMemberInvite
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgChatTitleUpdate
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.libsqliteext.bindBoolean
import com.vk.libsqliteext.bindInt
import com.vk.libsqliteext.bindNullableBlob
import com.vk.libsqliteext.bindNullableInt

import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteStatement

object MsgDbWriter {

    /**
     * Placeholder positions follow this column list and must stay in step with the indexes in
     * bindMsg, for example title is 19, body 23 and ref_source 28.
     */
    fun compileMsgInsert(db: SQLiteDatabase): SQLiteStatement {
        return db.compileStatement("""
            INSERT INTO messages(
                local_id, vk_id, dialog_id, cnv_msg_id, random_id,
                time, weight, from_member_type, from_member_id,
                is_incoming, is_important, is_hidden, is_edited,
                sync_state, has_space_before, has_space_after, phase_id,
                type,
                title, avatar, member_type, member_id, body, payload,
                attach, nested, ref, ref_source
                )
            VALUES(
                ?,?,?,?,?,
                ?,?,?,?,
                ?,?,?,?,
                ?,?,?,?,
                ?,
                ?,?,?,?,?,?,
                ?,?,?,?
                )
            """)
    }

    fun compileAttachInsert(db: SQLiteDatabase): SQLiteStatement {
        return db.compileStatement("""
            INSERT INTO message_attaches(msg_local_id,attach_local_id,content_type,content_id,content_owner_id) VALUES (?,?,?,?,?)
            """)
    }

    fun compileSearchInsert(db: SQLiteDatabase): SQLiteStatement {
        return db.compileStatement("""
            INSERT INTO messages_search(local_id, body)
            VALUES(?,?)
            """)
    }

    /**
     * Every one of the five slots is rebound on each call, so no earlier row's values carry over.
     * Slots 2 to 5 accept null for attaches without a local id, content type, content id or owner.
     */
    fun bindAttach(stmt: SQLiteStatement, localMsgId: Int, attach: Attach) {
        stmt.bindInt(1, localMsgId)
        stmt.bindNullableInt(2, attach.localId)
        stmt.bindNullableInt(3, AttachDbUtils.contentType(attach))
        stmt.bindNullableInt(4, AttachDbUtils.contentId(attach))
        stmt.bindNullableInt(5, attach.ownerId)
    }

    /**
     * Matches compileSearchInsert, with slot 1 as local_id and slot 2 as body taken from msg.text.
     */
    fun bindMsgFromUser(stmt: SQLiteStatement, msg: MsgFromUser) {
        stmt.bindInt(1, msg.localId)
        stmt.bindString(2, msg.text)
    }

    fun bindMsg(stmt: SQLiteStatement, msg: Msg) {
        // Each subtype binds only some of slots 19 to 28. Without this clear, values from the
        // previous message bound to this statement would stay in the slots the current one skips.
        stmt.clearBindings()

        stmt.bindInt(1, msg.localId)
        stmt.bindInt(2, msg.vkId)
        stmt.bindInt(3, msg.dialogId)
        stmt.bindNullableInt(4, msg.cnvMsgId)
        stmt.bindNullableInt(5, msg.randomId)
        stmt.bindLong(6, msg.time)
        stmt.bindLong(7, msg.weight.value)
        stmt.bindInt(8, msg.from.memberType.id)
        stmt.bindNullableInt(9, msg.from.id)
        stmt.bindBoolean(10, msg.isIncoming)
        stmt.bindBoolean(11, msg.isImportant)
        stmt.bindBoolean(12, msg.isHidden)
        stmt.bindBoolean(13, msg.isEdited)
        stmt.bindInt(14, msg.syncState.id)
        // Both space flags are written as true for every message, whatever msg holds.
        stmt.bindBoolean(15, true)
        stmt.bindBoolean(16, true)
        stmt.bindNullableInt(17, msg.phaseId)
        stmt.bindInt(18, MsgDbType.of(msg).code)

        // For example, a MsgChatMemberInvite binds only slots 21 and 22, so title, avatar, body
        // and the rest stay NULL after the clear above.
        if (msg is MsgFromUser) {
            stmt.bindString(19, msg.title)
            stmt.bindString(23, msg.text)
            stmt.bindString(24, msg.payload)
            // Attaches and nested messages are serialized into a blob only when present. Otherwise
            // the column gets NULL rather than an empty blob.
            stmt.bindNullableBlob(25, if (msg.hasAttaches) Serializer.serializeList(msg.attaches) else null)
            stmt.bindNullableBlob(26, if (msg.hasNested) Serializer.serializeList(msg.nested) else null)
            stmt.bindString(27, msg.ref)
            stmt.bindString(28, msg.refSource)
        } else if (msg is MsgChatCreate) {
            stmt.bindString(19, msg.title)
        } else if (msg is MsgChatTitleUpdate) {
            stmt.bindString(19, msg.title)
        } else if (msg is MsgChatAvatarUpdate) {
            // The avatar is always serialized and bound as a non-null blob.
            stmt.bindBlob(20, Serializer.serialize(msg.avatar))
        } else if (msg is MsgChatMemberInvite) {
            stmt.bindInt(21, msg.member.memberType.id)
            stmt.bindNullableInt(22, msg.member.id)
        } else if (msg is MsgChatMemberKick) {
            stmt.bindInt(21, msg.member.memberType.id)
            stmt.bindNullableInt(22, msg.member.id)
        }
    }
}
