package com.vk.im.engine.internal.api_parsers

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.utils.ImDialogsUtils

/** Reads a member from an API id: users positive, groups negated, e-mails below -2000000000. */
object MemberParser {
    @JvmStatic
    fun parseMember(id: Int): Member = when {
        id > 0 -> Member(MemberType.USER, id)
        id < -ImDialogsUtils.CHAT_OFFSET -> Member(MemberType.EMAIL, -id - ImDialogsUtils.CHAT_OFFSET)
        id < 0 -> Member(MemberType.GROUP, -id)
        else -> Member.unknown()
    }
}
