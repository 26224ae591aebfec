package com.vk.im.engine.internal.storage.delegates.queue

import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.models.b.QueueAccessParams
import com.vk.libsqliteext.inTransaction

/** Access to the queues of the queue server: one row per queue key with its id, last ts and update time. */
class QueueStorageManager(private val env: CacheEnvironment) {

    fun put(params: Collection<QueueAccessParams>, updateTime: Long) = env.database().inTransaction { db ->
        params.forEach {
            db.execSQL("INSERT OR REPLACE INTO queue(id, update_time, key, ts) VALUES(?, ?, ?, ?)", arrayOf<Any>(it.id, updateTime, it.key, it.ts))
        }
    }

    /** Records that the queues of [params] were checked at [updateTime]. */
    fun updateAccessParamsByKey(params: Collection<QueueAccessParams>, updateTime: Long) = env.database().inTransaction(
        QueueAccessParamsUpdater(env.database().compileStatement("UPDATE queue SET id = ?, update_time = ? WHERE key = ?"), params, updateTime)
    )

    fun getAll(): List<QueueAccessParams> = env.database().rawQuery("SELECT id, key, ts FROM queue ORDER BY key", emptyArray()).use { c ->
        generateSequence { if (c.moveToNext()) QueueAccessParams(c.getLong(0), c.getString(1), c.getString(2)) else null }.toList()
    }

    fun getUpdateTime(key: String): Long = env.database().rawQuery("SELECT update_time FROM queue WHERE key = ?", arrayOf(key)).use {
        if (it.moveToFirst()) it.getLong(0) else 0L
    }
}
