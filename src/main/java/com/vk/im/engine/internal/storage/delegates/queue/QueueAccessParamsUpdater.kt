/*
 * Runs one compiled UPDATE for each queue access param inside a database transaction, binding its
 * id, the shared update time and its key, then closes the statement.
 */
package com.vk.im.engine.internal.storage.delegates.queue

import com.vk.im.engine.models.b.QueueAccessParams

import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteStatement

internal class QueueAccessParamsUpdater(
    private val stmt: SQLiteStatement,
    private val params: Collection<QueueAccessParams>,
    private val updateTime: Long
) : (SQLiteDatabase) -> Unit {
    override fun invoke(p1: SQLiteDatabase) {
        execute(p1)
    }

    private fun execute(it: SQLiteDatabase) {
        stmt.use { stmt ->
            params.forEach {
                // Indices follow the placeholders: id, update time, then key.
                stmt.bindLong(1, it.id)
                stmt.bindLong(2, updateTime)
                stmt.bindString(3, it.key)
                stmt.executeUpdateDelete()
            }
        }
    }
}
