/*
 * Adapts a stored user to the Profile interface. Id, sex, images, online state, names and screen
 * name pass through from the user, and the rest are filled with fixed values.
 */
package com.vk.im.ui.formatters

import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.users.User
import com.vk.im.engine.models.users.UserNameCase
import com.vk.im.engine.models.users.UserSex

/** A stored user as the [Profile] the formatters take; last seen in server seconds. */
class UserProfile(val user: User) : Profile {
    override val id: Int get() = user.id
    override fun getSex(): UserSex = user.sex
    override fun getImageList(): ImageList = user.extra
    override fun getMemberType() = MemberType.USER
    override fun getOnline(): Online = user.online
    /**
     * The name case is ignored, so every case gets the stored name.
     */
    override fun getFirstName(userNameCase: UserNameCase?) = user.firstName
    override fun getCounter() = 0
    override fun getLastName(userNameCase: UserNameCase?) = user.lastName
    override fun getPhotoId() = 0
    override fun getFullName(userNameCase: UserNameCase?) = user.firstName + " " + user.lastName
    override fun getScreenName() = user.screenName
    /**
     * A missing 100px photo gives an empty URL instead of null.
     */
    override fun getPhotoUrl() = user.photo100 ?: ""
    /**
     * Divided by 1000, so 1,500,000 becomes 1500.
     */
    override fun getLastSeen() = user.lastSeenTime / 1000
    override fun isOnline() = user.isOnline
    /**
     * Always false, whatever the user's data.
     */
    override fun isDeleted() = false
    override fun isClosed() = false
    override fun isFriend() = false
}
