/*
 * Inserts each email through one compiled statement, then caches the same collection in the
 * environment's email storage.
 */
package com.vk.im.engine.internal.storage.delegates.emails

import com.vk.im.engine.models.emails.Email
import com.vk.libsqliteext.bindNullableString

import org.sqlite.database.sqlite.SQLiteDatabase

/**
 * Email putter
 */
internal class EmailsPutter(
    private val manager: EmailsStorageManager,
    private val sql: String,
    private val emails: Collection<Email>
) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // use closes the statement even when an insert throws, and in that case the cache step
        // never runs.
        db.compileStatement(sql).use {
            for (email in emails) {
                // sql must take the id at placeholder 1, which may be null, and the address at
                // placeholder 2.
                it.bindNullableString(1, email.id)
                it.bindString(2, email.address)
                it.executeInsert()
            }
        }

        manager.env
            .storage().emails
            .cacheEmails(emails)
    }
}
