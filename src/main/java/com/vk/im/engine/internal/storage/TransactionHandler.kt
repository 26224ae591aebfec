package com.vk.im.engine.internal.storage

/** Begins and ends the storage's database transactions. */
interface TransactionHandler {
    fun beginTransaction()

    fun setTransactionSuccessful()

    fun endTransaction()
}
