/*
 * Opens a database through an open helper that creates tables t and u, and inserts one row inside
 * a transaction helper using typed bind helpers. It reads the row back, then drops the user
 * tables. True is stored as 1, and a null string is stored as SQL NULL. After the drop, only
 * android_metadata is left, so that table is not counted as a user table.
 */
package com.vk.libsqliteext

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.sqlite.database.sqlite.SQLiteDatabase
import org.sqlite.database.sqlite.SQLiteOpenHelper

/** Binds, transactions and table drops of the SQLite helpers. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CustomSqliteExtensionsTest {

    /**
     * Version 1 with an empty onUpgrade: the tables are created only by onCreate, on a fresh
     * database.
     */
    private class Helper : SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "ext.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE t(id INTEGER, flag INTEGER, name TEXT)")
            db.execSQL("CREATE TABLE u(id INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Test
    fun bindsInTransactionAndDropsUserTables() {
        val db = Helper().writableDatabase
        db.inTransaction {
            it.compileStatement("INSERT INTO t(id, flag, name) VALUES(?,?,?)").use { stmt ->
                stmt.bindInt(1, 7)
                // A boolean is bound as an integer, so true reads back as 1.
                stmt.bindBoolean(2, true)
                stmt.bindNullableString(3, null)
                stmt.executeInsert()
            }
        }
        // "name IS NULL" gives 1 only when the null bind stored a real NULL.
        db.rawQuery("SELECT id, flag, name IS NULL FROM t").use {
            it.moveToFirst()
            assertEquals(listOf(7, 1, 1), listOf(it.getInt(0), it.getInt(1), it.getInt(2)))
        }
        assertEquals(true, db.listTableNames().containsAll(listOf("t", "u")))
        db.dropUserTables()
        // The metadata table made by the helper survives the drop, and t and u are gone.
        assertEquals(listOf("android_metadata"), db.listTableNames())
    }
}
