package com.vk.im.engine.internal.storage

/** Work done on the storage inside one database transaction. */
interface Transaction<T> {
    fun execute(manager: StorageManager): T
}
