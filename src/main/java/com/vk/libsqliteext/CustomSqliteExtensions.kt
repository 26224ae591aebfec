@file:JvmName("CustomSqliteExtensions")

package com.vk.libsqliteext

import android.database.Cursor
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteStatement

/** Выполняет заданный [запрос][sql] и возвращает курсор над результирующим набором. */
fun SQLiteDatabase.rawQuery(sql: String): Cursor {
    return rawQuery(sql, null)
}

/**
 * Выполняет заданный [метод][action] внутри [открытой][SQLiteDatabase.beginTransactionNonExclusive] транзакции.
 * После завершения вызова [метода][action] и в случае отсутствия исключений, транзакция
 * отмечается как успешная, а транзакция [закрывается][SQLiteDatabase.endTransaction].
 *
 * @param action [Метод][action], в котором выполнить транзакционные операции
 */
fun <R> SQLiteDatabase.inTransaction(action: (SQLiteDatabase) -> R): R {
    // This is a non-exclusive transaction.
    beginTransactionNonExclusive()
    try {
        val result = action(this)
        // Reached only if action returns normally; if action throws, the transaction ends without
        // being marked successful and its changes are rolled back.
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

/**
 * Удаляет все таблицы в [этой][SQLiteDatabase] БД.
 *
 * Этот [метод][SQLiteDatabase.dropAllTablesInTransaction] также создает новую транзакцию БД
 * с помощью метода [SQLiteDatabase.inTransaction].
 */
fun SQLiteDatabase.dropAllTablesInTransaction() {
    inTransaction { dropUserTables() }
}

/**
 * Привязывает заданный [индекс][index] к заданному [целочисленному][value] значению.
 */
fun SQLiteStatement.bindInt(index: Int, value: Int) {
    // SQLite stores integers as 64-bit values, so an Int widens without loss.
    bindLong(index, value.toLong())
}

/**
 * Привязывает заданный [индекс][index] к заданному [логическому значению][value] значению.
 */
fun SQLiteStatement.bindBoolean(index: Int, value: Boolean) {
    // SQLite has no boolean type, so true is stored as 1 and false as 0.
    bindInt(index, if (value) 1 else 0)
}

/**
 * Привязывает заданный [индекс][index] к заданному [логическому значению][value] значению
 * или к `NULL`, если [значение][value] равно `null`.
 */
fun SQLiteStatement.bindNullableBoolean(index: Int, value: Boolean?) {
    // An elvis operator after a Unit-returning let runs bindNull only when value is null.
    value?.let { bindBoolean(index, it) } ?: bindNull(index)
}

/**
 * Привязывает заданный [индекс][index] к заданному [целочисленному][value] значению
 * или к `NULL`, если [значение][value] равно `null`.
 */
fun SQLiteStatement.bindNullableInt(index: Int, value: Int?) {
    value?.let { bindInt(index, it) } ?: bindNull(index)
}

/**
 * Привязывает заданный [индекс][index] к заданному [длинному][value] значению
 * или к `NULL`, если [значение][value] равно `null`.
 */
fun SQLiteStatement.bindNullableLong(index: Int, value: Long?) {
    value?.let { bindLong(index, it) } ?: bindNull(index)
}

/**
 * Привязывает заданный [индекс][index] к заданному [строковому][value] значению
 * или к `NULL`, если [значение][value] равно `null`.
 */
fun SQLiteStatement.bindNullableString(index: Int, value: String?) {
    value?.let { bindString(index, it) } ?: bindNull(index)
}

/**
 * Привязывает заданный [индекс][index] к заданному [массиву байтов][value] значению
 * или к `NULL`, если [значение][value] равно `null`.
 */
fun SQLiteStatement.bindNullableBlob(index: Int, value: ByteArray?) {
    value?.let { bindBlob(index, it) } ?: bindNull(index)
}

/**
 * @return список имен всех таблиц в [этой][SQLiteDatabase] БД.
 */
fun SQLiteDatabase.listTableNames(): List<String> {
    // type='table' excludes views, indexes and triggers but includes internal tables such as
    // sqlite_sequence.
    val cursor = rawQuery("SELECT name FROM sqlite_master WHERE type='table'")
    try {
        val list = ArrayList<String>(cursor.count)
        // For an empty result, moveToFirst is false and the list stays empty.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                list += cursor.getString(0)
                cursor.moveToNext()
            }
        }
        return list
    } finally {
        // The cursor is closed even if reading a row throws.
        cursor.close()
    }
}

/**
 * Отбрасывает все таблицы пользователей в [этой][SQLiteDatabase] БД.
 *
 * Этот [метод][dropUserTables] также создает новую транзакцию БД с помощью
 * метода [SQLiteDatabase.inTransaction].
 */
fun SQLiteDatabase.dropUserTables() {
    // Listing and dropping run in one transaction, so they see the same schema. sqlite_sequence
    // cannot be dropped, and android_metadata is kept.
    inTransaction { db ->
        db.listTableNames()
            .filterNot { it == "android_metadata" || it == "sqlite_sequence" }
            .forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
    }
}
