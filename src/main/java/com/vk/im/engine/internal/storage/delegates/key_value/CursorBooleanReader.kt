/*
 * Function object that reads a nullable Boolean from the cursor's current row through
 * getBooleanValue.
 */
package com.vk.im.engine.internal.storage.delegates.key_value

import android.database.Cursor

import com.vk.core.sqlite.getBooleanValue

internal object CursorBooleanReader : (Cursor) -> Boolean? {

    override fun invoke(p1: Cursor): Boolean? {
        return readBoolean(p1)
    }

    private fun readBoolean(it: Cursor): Boolean? {
        return it.getBooleanValue()
    }
}
