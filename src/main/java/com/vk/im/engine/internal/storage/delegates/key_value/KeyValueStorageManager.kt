/*
 * Keeps small values by string key in one key_value table. Ints, longs and booleans share the
 * int_value column, with booleans as 1 and 0, while byte arrays go to blob_value. Each write
 * replaces the key's row. Each read runs its own query and falls back to a default or null when
 * the key has no row.
 */
package com.vk.im.engine.internal.storage.delegates.key_value

import com.vk.im.engine.internal.storage.CacheEnvironment

/** Small values by key, in the key_value table: numbers and flags as int_value, bytes as blob_value. */
class KeyValueStorageManager(private val env: CacheEnvironment) {

    fun put(key: String, value: Int) = putLong(key, value.toLong())

    fun put(key: String, value: Long) = putLong(key, value)

    fun put(key: String, value: Boolean) = putLong(key, if (value) 1L else 0L)

    fun put(key: String, value: ByteArray) {
        env.database().execSQL("INSERT OR REPLACE INTO key_value(key, blob_value) VALUES(?, ?)", arrayOf(key, value))
    }

    private fun putLong(key: String, value: Long) {
        env.database().execSQL("INSERT OR REPLACE INTO key_value(key, int_value) VALUES(?, ?)", arrayOf(key, value))
    }

    /**
     * A stored long outside the Int range is truncated by toInt.
     */
    fun get(key: String, default: Int): Int = getLong(key)?.toInt() ?: default

    fun get(key: String, default: Boolean): Boolean =
        env.database().rawQuery("SELECT int_value FROM key_value WHERE key = ?", arrayOf(key)).use {
            // A row whose value the reader turns into null also falls back to default.
            if (it.moveToFirst()) CursorBooleanReader(it) else null
        } ?: default

    fun getLong(key: String): Long? =
        env.database().rawQuery("SELECT int_value FROM key_value WHERE key = ?", arrayOf(key)).use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
        }

    fun getBlob(key: String): ByteArray? =
        env.database().rawQuery("SELECT blob_value FROM key_value WHERE key = ?", arrayOf(key)).use {
            if (it.moveToFirst()) KeyValueStorageManagerGetBlobImpl(it) else null
        }
}
