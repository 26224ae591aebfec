/*
 * Upserts search index rows for dialogs, touching only dialogs that are unknown or whose sender or
 * invite info reports dirty. For each such dialog a compiled update keyed by dialog id runs first.
 * Only when it changes no row is an insert statement compiled lazily and run. Both statements are
 * closed in finally, even when binding or execution throws.
 */
package com.vk.im.engine.internal.storage.delegates.search

import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.libsqliteext.bindInt
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteStatement

/**
 * Сохранение индекса для диалогов
 */
class PutPeersLambda(
        private val inlineManager: SearchStorageManager,
        private val values: Collection<Dialog>,
        private val info: ProfilesSimpleInfo,
        private val outerManager: SearchStorageManager,
        private val info1: ProfilesSimpleInfo,
        ownerManager: SearchStorageManager, // не используется
        private val info2: ProfilesSimpleInfo
) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        // Built only on the first miss, so a batch where every update finds its row never compiles
        // the insert.
        var insertStmt: SQLiteStatement? = null
        val updateStmt = inlineManager.compileUpdateStatement(db)
        try {
            values.forEach { dialog ->
                // Принудительно считаем неизвестные диалоги (если у нас нет информации по ним) - изменившимися.
                val isDirty = dialog.isUnknown || info.isDirty(dialog.senderId, dialog.invite)
                if (isDirty) {
                    // Обновляем данные в существующей строке
                    val peerType = dialog.memberType ?: MemberType.UNKNOWN
                    updateStmt.bindInt(1, peerType.id)
                    updateStmt.bindInt(2, dialog.typeAsInt ?: 0)
                    // Title and subtitle are built by outerManager from separate info objects and
                    // then normalized by inlineManager; the insert below rebuilds them the same
                    // way.
                    updateStmt.bindString(3, inlineManager.normalize(outerManager.buildTitle(info1, dialog)))
                    updateStmt.bindString(4, inlineManager.normalize(outerManager.buildSubtitle(info2, dialog)))
                    updateStmt.bindInt(5, dialog.id)

                    val updatedRowCount = updateStmt.executeUpdateDelete()
                    // Zero changed rows means no row with this dialog id exists yet.
                    if (updatedRowCount == 0) {
                        // Если нет строки с таким id - вставляем
                        insertStmt = insertStmt ?: inlineManager.compileInsertStatement(db)
                        insertStmt!!.apply {
                            bindInt(1, dialog.id)
                            val peerType = dialog.memberType ?: MemberType.UNKNOWN
                            bindInt(2, peerType.id)
                            bindInt(3, dialog.typeAsInt ?: 0)
                            bindLong(4, 0)
                            bindString(5, inlineManager.normalize(outerManager.buildTitle(info1, dialog)))
                            bindString(6, inlineManager.normalize(outerManager.buildSubtitle(info2, dialog)))
                            // New rows get 0 in slot 4 and Int.MAX_VALUE in slot 7, while the
                            // update above leaves those columns as they were.
                            bindInt(7, Int.MAX_VALUE)
                            executeInsert()
                        }
                    }
                }
            }
        } finally {
            updateStmt.close()
            insertStmt?.close()
        }
    }
}
