/*
 * Writes each dialog's position in the collection as its sort value through one prepared update
 * statement, binding the position to parameter 1 and the dialog id to parameter 2.
 */
package com.vk.im.engine.internal.storage.delegates.search

import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.internal.storage.Transaction
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.libsqliteext.bindInt
import org.sqlite.database.sqlite.SQLiteStatement

internal class DialogUpdateTransaction<Result>(
        private val dialogs: Collection<Dialog>,
        private val updateStmt: SQLiteStatement
) : Transaction<Unit> {

    override fun execute(manager: StorageManager) {
        // Update dialogs
        var sortId = 0
        dialogs.forEach { dialog ->
            updateStmt.bindInt(1, sortId)
            updateStmt.bindInt(2, dialog.id)
            updateStmt.executeUpdateDelete()

            // Positions start at 0 and follow the collection's iteration order, so the third
            // dialog gets 2.
            sortId++
        }
    }
}
