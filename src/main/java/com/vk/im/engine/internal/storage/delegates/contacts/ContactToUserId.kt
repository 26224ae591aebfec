/*
 * Maps a contact to its userId, using 0 when it is null.
 */
package com.vk.im.engine.internal.storage.delegates.contacts

import com.vk.im.engine.models.contacts.Contact

internal object ContactToUserId : (Contact) -> Int {

    override fun invoke(contact: Contact) = contact.userId ?: 0
}
