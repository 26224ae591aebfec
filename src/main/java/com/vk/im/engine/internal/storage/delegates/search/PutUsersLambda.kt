/*
 * Upserts a search index row for every user, with no dirty check. A compiled update keyed by a
 * peer id derived from the user's member id runs first, and a lazily compiled insert runs only
 * when the update changed no row. Both statements are closed in finally.
 */
package com.vk.im.engine.internal.storage.delegates.search

import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.PeerType
import com.vk.im.engine.models.users.User
import com.vk.im.engine.utils.ImDialogsUtils
import com.vk.libsqliteext.bindInt
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteStatement

class PutUsersLambda(
        private val manager: SearchStorageManager,
        private val values: Collection<User>
) : (SQLiteDatabase) -> Unit {

    override fun invoke(db: SQLiteDatabase) {
        var insertStmt: SQLiteStatement? = null
        val updateStmt = manager.compileUpdateStatement(db)
        try {
            values.forEach { user ->
                // Обновляем данные в существующей строке
                updateStmt.bindInt(1, MemberType.USER.id)
                updateStmt.bindInt(2, user.memberId)
                // First and last name go into the same slots the dialog path fills with title and
                // subtitle.
                updateStmt.bindString(3, manager.normalize(user.firstName))
                updateStmt.bindString(4, manager.normalize(user.lastName))
                // The row id comes from ImDialogsUtils.idFromPeer with PeerType.USER and the
                // member id; the insert binds the same value as its id so later updates match the
                // row.
                updateStmt.bindInt(5, ImDialogsUtils.idFromPeer(PeerType.USER, user.memberId))

                val updatedRowCount = updateStmt.executeUpdateDelete()
                if (updatedRowCount == 0) {
                    // Если нет строки с таким id - вставляем
                    insertStmt = insertStmt ?: manager.compileInsertStatement(db)
                    insertStmt!!.apply {
                        bindInt(1, ImDialogsUtils.idFromPeer(PeerType.USER, user.memberId))
                        bindInt(2, MemberType.USER.id)
                        bindInt(3, user.memberId)
                        bindLong(4, 0)
                        bindString(5, manager.normalize(user.firstName))
                        bindString(6, manager.normalize(user.lastName))
                        bindInt(7, Int.MAX_VALUE)
                        executeInsert()
                    }
                }
            }
        } finally {
            updateStmt.close()
            insertStmt?.close()
        }
    }
}
