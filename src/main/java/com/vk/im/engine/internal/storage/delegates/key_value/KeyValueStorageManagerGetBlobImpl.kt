/*
 * Stateless singleton function mapping a Cursor to a nullable ByteArray by delegating to the
 * getBlobValue extension.
 */
package com.vk.im.engine.internal.storage.delegates.key_value

import android.database.Cursor

import com.vk.core.sqlite.getBlobValue

internal object KeyValueStorageManagerGetBlobImpl : (Cursor) -> ByteArray? {
    override fun invoke(p1: Cursor): ByteArray? = readBlob(p1)

    private fun readBlob(it: Cursor): ByteArray? {
        return it.getBlobValue()
    }
}
