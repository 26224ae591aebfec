/*
 * Commands that read the device address book, fetch the contacts the server matched, and set the
 * stored sync state. The address-book reader goes through phone rows only, so a person without any
 * phone number gets no entry. The fetch stores users before contacts and then reads its result
 * back from storage on every path.
 */
package com.vk.im.engine.commands.contacts

import android.Manifest
import android.content.pm.PackageManager
import android.provider.ContactsContract
import android.util.SparseArray
import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_parsers.ContactsParser
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.contacts.AndroidContact
import com.vk.im.engine.models.contacts.Contact
import com.vk.im.engine.models.contacts.ContactSyncState

/**
 * The device's address book, one entry per person with all their phones, keyed by contact id;
 * null without the contacts permission.
 */
class AndroidContactsGetCmd : BaseImEngineCmd<SparseArray<AndroidContact>?>() {
    override fun run(env: ImEnvironment): SparseArray<AndroidContact>? {
        val context = env.context
        // Null lets callers tell a missing permission apart from an empty address book.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return null
        val names = HashMap<Int, String>()
        val phones = LinkedHashMap<Int, MutableList<String>>()
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                val id = c.getInt(0)
                // Each phone row repeats the contact's name, so the last row seen sets it; a null
                // name becomes empty.
                names[id] = c.getString(1) ?: ""
                // A null number adds nothing, so a contact whose rows all lack a number keeps a
                // name here but gets no result entry.
                c.getString(2)?.let { phones.getOrPut(id) { ArrayList() } += it }
            }
        }
        val result = SparseArray<AndroidContact>()
        // Example: rows (7, Ann, 111) and (7, Ann, 222) give one AndroidContact with id "7" and
        // phones [111, 222].
        phones.forEach { (id, list) -> result.put(id, AndroidContact(id.toString(), names[id] ?: "", list)) }
        return result
    }
}

/**
 * The contacts the server matched to users (messages.getContacts), stored with their users; from
 * storage alone for CACHE.
 */
class ContactsGetAllCmd(private val source: Source, private val isAwaitNetwork: Boolean) : BaseImEngineCmd<List<Contact>>() {
    override fun run(env: ImEnvironment): List<Contact> {
        val storage = env.storageManager
        // Only CACHE without waiting for the network skips the request; every other combination
        // goes to the server.
        if (source != Source.CACHE || isAwaitNetwork) {
            val call = MethodCall.Builder().method("messages.getContacts").extended(true).version("5.93").build()
            val info = env.apiManager.execute(call, ContactsParser)
            val users = (0 until info.users.size()).map { info.users.valueAt(it) }
            if (users.isNotEmpty()) storage.users.putToDb(users)
            storage.contactsSync.putToDb((0 until info.contacts.size()).map { info.contacts.valueAt(it) })
            // Cleared only after both writes succeed; if the request or a write throws, the flag
            // stays as it was.
            storage.contactsSync.isContactsChanged = false
        }
        return storage.contactsSync.getAllFromDb()
    }
}

class ContactsSetSyncStateCmd(private val state: ContactSyncState) : BaseImEngineCmd<Unit>() {
    override fun run(env: ImEnvironment) {
        env.storageManager.contactsSync.syncState = state
    }
}
