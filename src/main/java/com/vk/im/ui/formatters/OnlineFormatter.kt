/*
 * Produces presence text for a member or profile. It returns the localized "online" string for the
 * three online kinds and last-seen text for any other value. It returns an empty string when there
 * is nothing to show.
 */
package com.vk.im.ui.formatters

import android.content.Context
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.DialogMember
import com.vk.im.engine.models.users.User
import com.vk.im.ui.R
import com.vk.im.ui.formatters.lastseen.LastSeenFormatter

class OnlineFormatter(private val context: Context) {

    /**
     * Created on first use because only offline profiles need it.
     */
    private val lastSeenFormatter by lazy { LastSeenFormatter(context) }

    fun formatMember(member: Member, info: ProfilesInfo): String {
        // Only USER members are looked up. Other member types, and ids missing from info.users,
        // give null and so an empty string.
        val profile = if (member.isType(MemberType.USER)) info.users.get(member.id)?.let(::UserProfile) else null
        return formatProfile(profile)
    }

    fun formatProfile(profile: Profile?): String {
        if (profile == null) return ""

        val text = when (profile.online) {
            Online.WEB, Online.MOBILE, Online.VK_MOBILE -> context.getString(R.string.vkim_online)
            else -> {
                // A last-seen value of zero or less is treated as unknown and yields an empty
                // string.
                if (profile.lastSeen <= 0) return ""
                lastSeenFormatter.format(profile)
            }
        }
        return text
    }

    fun formatDialogMember(member: DialogMember, info: ProfilesInfo): String {
        return formatMember(member.member, info)
    }

    private companion object
}
