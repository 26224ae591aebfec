/*
 * Writes e-mail correspondents to the emails table in one transaction. The in-memory map is filled
 * only by cacheEmails, never by putToDb.
 */
package com.vk.im.engine.internal.storage.delegates.emails

import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.models.emails.Email
import com.vk.libsqliteext.inTransaction
import java.util.concurrent.ConcurrentHashMap

/** E-mail correspondents in the emails table, with the written ones kept in memory. */
class EmailsStorageManager(val env: CacheEnvironment) {
    private val cache = ConcurrentHashMap<String, Email>()

    fun putToDb(emails: Collection<Email>) {
        env.database().inTransaction(EmailsPutter(this, "INSERT OR REPLACE INTO emails(id, address) VALUES(?, ?)", emails))
    }

    fun cacheEmails(emails: Collection<Email>) {
        // Keyed by id, or by address when the id is null, so getCached must be given that same
        // string.
        emails.forEach { cache[it.id ?: it.address] = it }
    }

    fun getCached(id: String): Email? = cache[id]
}
