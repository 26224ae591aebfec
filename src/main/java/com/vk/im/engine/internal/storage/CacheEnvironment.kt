package com.vk.im.engine.internal.storage

import org.sqlite.database.sqlite.SQLiteDatabase

/** What the storage managers share: the open database and the storage they belong to. */
class CacheEnvironment(private val db: () -> SQLiteDatabase, private val storageOf: () -> StorageManager) {
    fun database(): SQLiteDatabase = db()

    fun storage(): StorageManager = storageOf()
}
