/*
 * Callable that ignores its argument and sets user_id to userId on the contacts row whose id is
 * contactId, through manager.helper's database.
 */
package com.vk.im.engine.internal.storage.delegates.contacts

import com.vk.im.engine.models.contacts.Contact

internal class UserIdUpdater(private val manager: ContactsStorageManager,
                             private val userId: Int,
                             private val contactId: Int) : (Contact) -> Unit {

    override fun invoke(contact: Contact) {
        manager.helper.database().execSQL("UPDATE contacts SET user_id = $userId WHERE id = $contactId")
    }
}
