/*
 * Keeps server-matched address-book contacts as rows of the contacts table, and the sync's
 * bookkeeping as key-value entries. The count, hash, changed flag and sync state are not held in
 * fields. Each property read or write goes straight to the environment's key-value storage, giving
 * 0, false or NOT_PERMITTED when the key was never written. Contacts are written with INSERT OR
 * REPLACE and read back by column position, so the insert's column order and the reader's indexes
 * must both match the table.
 */
package com.vk.im.engine.internal.storage.delegates.contacts

import android.util.SparseArray
import com.vk.im.engine.internal.storage.CacheEnvironment
import com.vk.im.engine.models.contacts.Contact
import com.vk.im.engine.models.contacts.ContactSyncState
import com.vk.im.engine.utils.collection.IntCollection

/** Address-book contacts matched by the server, in the contacts table, and the sync's state. */
class ContactsStorageManager(val helper: CacheEnvironment) {

    var contactsCount: Int
        get() = helper.storage().keyValue().get("contacts_count", 0)
        set(value) = helper.storage().keyValue().put("contacts_count", value)

    var contactsHash: Int
        get() = helper.storage().keyValue().get("contacts_hash", 0)
        set(value) = helper.storage().keyValue().put("contacts_hash", value)

    var isContactsChanged: Boolean
        get() = helper.storage().keyValue().get("contacts_changed", false)
        set(value) = helper.storage().keyValue().put("contacts_changed", value)

    /**
     * The stored number is mapped back by id. A number that matches no ContactSyncState makes
     * first throw NoSuchElementException.
     */
    var syncState: ContactSyncState
        get() = helper.storage().keyValue().get("contacts_sync_state", ContactSyncState.NOT_PERMITTED.id)
            .let { id -> ContactSyncState.values().first { it.id == id } }
        set(value) = helper.storage().keyValue().put("contacts_sync_state", value.id)

    fun putToDb(contacts: Collection<Contact>) {
        contacts.forEach {
            helper.database().execSQL(
                "INSERT OR REPLACE INTO contacts(id, name, phone, local_phone, local_name, time, device_local_id, user_id) VALUES(?,?,?,?,?,?,?,?)",
                arrayOf(it.id, it.name, it.phone, it.localPhone, it.localName, it.time, it.deviceLocalId, it.userId)
            )
        }
    }

    /** Marks contact [contactId] as the user [userId]. */
    fun setUserId(contactId: Int, userId: Int, contact: Contact) = UserIdUpdater(this, userId, contactId)(contact)

    fun getAllFromDb(): List<Contact> = query("SELECT * FROM contacts ORDER BY id", emptyArray())

    /**
     * Runs one query per user id. When several contacts share a user id, the last row read wins
     * that key, and ids with no contact are left out.
     */
    fun getByUserIdsFromDb(userIds: IntCollection): SparseArray<Contact> {
        val result = SparseArray<Contact>()
        for (i in 0 until userIds.size()) {
            query("SELECT * FROM contacts WHERE user_id = ?", arrayOf(userIds.get(i).toString())).forEach { result.put(userIds.get(i), it) }
        }
        return result
    }

    private fun query(sql: String, args: Array<String>): List<Contact> =
        helper.database().rawQuery(sql, args).use { c ->
            val list = ArrayList<Contact>()
            while (c.moveToNext()) {
                // Columns are read by index in the table's order. A NULL user_id becomes a null
                // userId rather than 0.
                list += Contact(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5),
                    deviceLocalId = c.getString(6), userId = if (c.isNull(7)) null else c.getInt(7))
            }
            list
        }
}
