package com.vk.im.engine.models.a

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.conversations.BotKeyboard
import com.vk.im.engine.models.messages.Msg
import org.json.JSONObject

/** The dialog changed in a way that needs it loaded again. */
data class DialogFullUpdateLpEvent(val dialogId: Int) : LpEvent

data class DialogBarUpdateLpEvent(val dialogId: Int) : LpEvent

data class DialogPinnedMsgDetachLpEvent(val dialogId: Int) : LpEvent

data class DialogPinnedMsgAttachLpEvent(val dialogId: Int, val msgVkId: Int) : LpEvent

data class DialogAdminAddLpEvent(val dialogId: Int, val member: Member) : LpEvent

data class DialogAdminRemoveLpEvent(val dialogId: Int, val member: Member) : LpEvent

data class DialogMemberAddLpEvent(val dialogId: Int, val member: Member) : LpEvent

data class DialogMemberRemoveLpEvent(val dialogId: Int, val member: Member) : LpEvent

/** The chat moved from [oldDialogId] to [newDialogId]. */
data class DialogMigrateToNewIdLpEvent(val newDialogId: Int, val oldDialogId: Int) : LpEvent

data class MsgUpdateLpEvent(val msgVkId: Int) : LpEvent

data class UnreadDialogsChangeLpEvent(val count: Int) : LpEvent

data class MsgReadOutgoingChangeLpEvent(val dialogId: Int, val tillMsgVkId: Int) : LpEvent

/** [unreadCount] is null when the server did not say. */
data class MsgReadIncomingChangeLpEvent(val dialogId: Int, val tillMsgVkId: Int, val unreadCount: Int?) : LpEvent

data class MsgRestoreTillLpEvent(val dialogId: Int, val tillMsgVkId: Int) : LpEvent

data class MsgDeleteChangeLpEvent(val dialogId: Int, val msgVkId: Int, val isSet: Boolean) : LpEvent

data class MsgHiddenChangeLpEvent(val dialogId: Int, val msgVkId: Int, val isSet: Boolean) : LpEvent

data class MsgImportantChangeLpEvent(val dialogId: Int, val msgVkId: Int, val isSet: Boolean) : LpEvent

data class MsgSpamChangeLpEvent(val dialogId: Int, val msgVkId: Int, val isSet: Boolean) : LpEvent

/** A new message; [msg] is null when the event carried too little to build it. */
data class MsgAddLpEvent(
    val dialogId: Int,
    val msgVkId: Int,
    val msg: Msg?,
    val keyboard: BotKeyboard?,
    val hasMention: Boolean,
    val mentions: List<Any?>
) : LpEvent

data class MsgEditLpEvent(val dialogId: Int, val msgVkId: Int, val msg: Msg?) : LpEvent

/** [time] is in milliseconds. */
data class UserOnlineChangeLpEvent(val userId: Int, val online: Online, val time: Long) : LpEvent

/** A call signalling message, handed on as it came. */
data class VoipSignalingEvent(val body: JSONObject) : CallsLpEvent
