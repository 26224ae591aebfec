package com.vk.core.sqlite

import android.database.Cursor

/** The first column of the current row as bytes; null for SQL NULL. */
fun Cursor.getBlobValue(): ByteArray? = if (isNull(0)) null else getBlob(0)

/** The first column of the current row as a flag (non-zero: true); null for SQL NULL. */
fun Cursor.getBooleanValue(): Boolean? = if (isNull(0)) null else getLong(0) != 0L
