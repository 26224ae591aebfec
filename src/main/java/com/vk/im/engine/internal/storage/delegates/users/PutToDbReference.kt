/*
 * Function object that passes a user collection to the manager's putToDb.
 */
package com.vk.im.engine.internal.storage.delegates.users

import com.vk.im.engine.models.users.User

internal class PutToDbReference(private val manager: UsersStorageManager) : (Collection<User>) -> Unit {
    override fun invoke(user: Collection<User>) = manager.putToDb(user)
}
