/*
 * Adapts a SQLiteDatabase to TransactionHandler. Transactions begin in non-exclusive mode, which
 * under write-ahead logging leaves other connections free to read.
 */
package com.vk.im.engine.internal.storage

import org.sqlite.database.sqlite.SQLiteDatabase

internal class TransactionHandlerImpl(private val db: SQLiteDatabase) : TransactionHandler {

    override fun beginTransaction() {
        db.beginTransactionNonExclusive()
    }

    override fun setTransactionSuccessful() {
        db.setTransactionSuccessful()
    }

    override fun endTransaction() {
        db.endTransaction()
    }

}
