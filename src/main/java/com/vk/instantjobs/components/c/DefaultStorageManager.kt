/*
 * Persists jobs in one SQLite table of id, type name and serialized args, at schema version 1.
 * Each method holds the instance lock. The id that insert returns is the key later given to
 * delete.
 */
package com.vk.instantjobs.components.c

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Persisted jobs: one row per submitted job that has a serializer, removed when it ends. */
class DefaultStorageManager(context: Context, dbFileName: String) {

    class Record(val id: Int, val typeName: String, val args: String)

    private val helper = object : SQLiteOpenHelper(context, dbFileName, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // AUTOINCREMENT stops SQLite from reusing ids of deleted rows, so an old id never
            // names a newer job.
            db.execSQL("CREATE TABLE jobs(id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, args TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Synchronized
    fun insert(typeName: String, args: String): Int {
        val values = ContentValues()
        values.put("type", typeName)
        values.put("args", args)
        // insertOrThrow throws on failure instead of returning -1. The Long row id is narrowed to
        // Int.
        return helper.writableDatabase.insertOrThrow("jobs", null, values).toInt()
    }

    @Synchronized
    fun delete(id: Int) {
        helper.writableDatabase.delete("jobs", "id = ?", arrayOf(id.toString()))
    }

    @Synchronized
    fun loadAll(): List<Record> {
        val result = ArrayList<Record>()
        // Ordering by id returns rows in insertion order, and use closes the cursor even when
        // reading throws.
        helper.writableDatabase.rawQuery("SELECT id, type, args FROM jobs ORDER BY id", null).use {
            while (it.moveToNext()) {
                result += Record(it.getInt(0), it.getString(1), it.getString(2))
            }
        }
        return result
    }

    @Synchronized
    fun close() {
        helper.close()
    }
}
