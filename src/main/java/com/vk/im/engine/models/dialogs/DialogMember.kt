package com.vk.im.engine.models.dialogs

import com.vk.im.engine.models.Member

/** A member of a chat. */
data class DialogMember(val member: Member)
