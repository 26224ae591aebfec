package com.vk.im.engine.internal.storage.delegates.users

import com.vk.im.engine.models.Online
import com.vk.im.engine.models.users.User

/**
 * Returns a copy of the user with the given online state and last-seen time.
 */
internal class UserOnlineChange(private val online: Online, private val lastSeen: Long) : (User) -> User {
    /**
     * Only online state and last-seen time change; every other field is copied from the given
     * user.
     */
    override fun invoke(user: User): User = user.copy(online = online, lastSeenTime = lastSeen)
}
