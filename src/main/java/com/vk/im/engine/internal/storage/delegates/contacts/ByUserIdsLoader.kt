/*
 * Wraps getByUserIdsFromDb as a function value, so code expecting (IntCollection) ->
 * SparseArray<Contact> reads contacts from the database.
 */
package com.vk.im.engine.internal.storage.delegates.contacts

import android.util.SparseArray
import com.vk.im.engine.models.contacts.Contact
import com.vk.im.engine.utils.collection.IntCollection

internal class ByUserIdsLoader(private val manager: ContactsStorageManager) : (IntCollection) -> SparseArray<Contact> {

    override fun invoke(userIds: IntCollection): SparseArray<Contact> {
        return manager.getByUserIdsFromDb(userIds)
    }
}
