package com.vk.im.engine.internal.storage.a

import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.messages.PinnedMsg

/** One row of the dialogs table. */
data class DialogStorageModel(
    val id: Int,
    val title: String = "",
    val readTillIn: Int = 0,
    val readTillOut: Int = 0,
    val lastMsgVkId: Int = 0,
    val unreadCount: Int = 0,
    val sortId: Int = 0,
    val requestStatus: MsgRequestStatus = MsgRequestStatus.NONE,
    val pinnedMsg: PinnedMsg? = null,
    val isPinnedMsgVisible: Boolean = false,
    val membersCount: Int = 0
)
