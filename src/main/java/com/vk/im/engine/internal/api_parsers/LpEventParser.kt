/*
 * Turns one long-poll event, a JSON array whose element 0 is an event code, into a typed LpEvent,
 * or null when the event is not handled. parseEvent is the only public entry: it calls dispatch,
 * which routes by code to a parser that reads fields by array position. Message add and edit
 * events go through parseMsgFromEvent, which builds a service or plain user message and then fills
 * shared fields in applyMsgFields. The object holds no mutable state; currentUserId is passed down
 * to decide authorship and direction.
 */
package com.vk.im.engine.internal.api_parsers

import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.core.extensions.toList
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.a.ComposingBeginLpEvent
import com.vk.im.engine.models.a.DialogAdminAddLpEvent
import com.vk.im.engine.models.a.DialogAdminRemoveLpEvent
import com.vk.im.engine.models.a.DialogBarUpdateLpEvent
import com.vk.im.engine.models.a.DialogFullUpdateLpEvent
import com.vk.im.engine.models.a.DialogMemberAddLpEvent
import com.vk.im.engine.models.a.DialogMemberRemoveLpEvent
import com.vk.im.engine.models.a.DialogMigrateToNewIdLpEvent
import com.vk.im.engine.models.a.DialogMsgRequestValueChangeLpEvent
import com.vk.im.engine.models.a.DialogPinnedMsgAttachLpEvent
import com.vk.im.engine.models.a.DialogPinnedMsgDetachLpEvent
import com.vk.im.engine.models.a.DialogPushSettingsChangeLpEvent
import com.vk.im.engine.models.a.LpEvent
import com.vk.im.engine.models.a.MsgAddLpEvent
import com.vk.im.engine.models.a.MsgDeleteChangeLpEvent
import com.vk.im.engine.models.a.MsgDeleteTillLpEvent
import com.vk.im.engine.models.a.MsgEditLpEvent
import com.vk.im.engine.models.a.MsgHiddenChangeLpEvent
import com.vk.im.engine.models.a.MsgImportantChangeLpEvent
import com.vk.im.engine.models.a.MsgReadIncomingChangeLpEvent
import com.vk.im.engine.models.a.MsgReadOutgoingChangeLpEvent
import com.vk.im.engine.models.a.MsgRestoreTillLpEvent
import com.vk.im.engine.models.a.MsgSpamChangeLpEvent
import com.vk.im.engine.models.a.MsgUpdateLpEvent
import com.vk.im.engine.models.a.UnreadDialogsChangeLpEvent
import com.vk.im.engine.models.a.UserOnlineChangeLpEvent
import com.vk.im.engine.models.a.VoipSignalingEvent
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgChatAvatarRemove
import com.vk.im.engine.models.messages.MsgChatMemberInvite
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgChatTitleUpdate
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgJoinByLink
import com.vk.im.engine.models.messages.MsgPin
import com.vk.im.engine.models.messages.MsgSyncState
import com.vk.im.engine.models.messages.MsgUnPin
import com.vk.im.engine.models.typing.ComposingType
import com.vk.im.engine.utils.collection.toIntCollection
import org.json.JSONArray
import org.json.JSONException
import org.unbescape.html.HtmlEscape

object LpEventParser {
    /**
     * Used to turn "<br>" in message text into real line breaks; the `!!` throws when the object
     * is first used if the property is absent.
     */
    private val lineSeparator = System.getProperty("line.separator")!!

    /**
     * Only JSONException is converted to VKApiIllegalResponseException, so a missing or mistyped
     * element at an expected index shows up to callers as an illegal API response.
     */
    @JvmStatic
    @Throws(VKApiException::class)
    fun parseEvent(jaEvent: JSONArray, currentUserId: Int): LpEvent? {
        try {
            return dispatch(jaEvent, currentUserId)
        } catch (e: JSONException) {
            throw VKApiIllegalResponseException(e)
        }

    }

    /**
     * Tests whether any bit of mask is set, e.g. flags 72 and mask 8 gives 8, so true.
     */
    private fun hasFlag(flags: Int, mask: Int): Boolean {
        return flags and mask != 0
    }

    /**
     * Throws JSONException when element 6 is missing or not an object.
     */
    private fun hasSourceAct(jaEvent: JSONArray): Boolean {
        return jaEvent.getJSONObject(6).has("source_act")
    }

    /**
     * Reads the flags at index 2, the same slot the message parsers read their flags from.
     */
    private fun hasMentionFlag(jaEvent: JSONArray): Boolean {
        val flags = jaEvent.getInt(2)
        return hasFlag(flags, 1048576)//true, if has mentions
    }

    /**
     * Codes not listed, such as 1 or 11, fall through to null so the caller can skip them.
     */
    private fun dispatch(jaEvent: JSONArray, currentUserId: Int): LpEvent? {
        val code = jaEvent.getInt(0)

        when (code) {
            2// Изменение флагов сообщения
            -> return parseMsgFlagChange(jaEvent)
            3// Сброс флагов сообщения
            -> return parseFlagChangeOther(jaEvent)
            4// Добавление нового сообщения
            -> return parseMsgAdd(jaEvent, currentUserId)
            5// Редактирование сообщения
            -> return parseMsgEdit(jaEvent, currentUserId)
            6// Прочитаны все входящие сообщения в истории до указанного
            -> return parseReadIncoming(jaEvent, currentUserId)
            7// Прочитаны все исходящие сообщения в истории до указанного
            -> return parseReadOutgoing(jaEvent)
            8// Пользователь online
            -> return parseUserOnline(jaEvent)
            9// Пользователь offline
            -> return parseUserOffline(jaEvent)
            10// push-настройки изменены
            -> return parsePushSettings(jaEvent)
            12// Измение push-настроек диалога
            -> return parseDialogPushSettings(jaEvent)
            63// Пользователь набирает текст
            -> return parseComposing(jaEvent, ComposingType.TEXT)
            64// Пользователь записывает голосовое сообщение
            -> return parseComposing(jaEvent, ComposingType.AUDIO)
            13// Удаление сообщений диалога до указанного
            -> return parseDeleteTill(jaEvent)
            14// Восстановление сообщений диалога до указанного
            -> return parseRestoreTill(jaEvent)
            19// Изменение сообщения
            -> return parseMsgUpdate(jaEvent)
            52// Изменение диалога
            -> return parseDialogUpdate(jaEvent)
            80// Изменение числа непрочитанных диалогов
            -> return parseUnreadDialogs(jaEvent)
            115// VoIP-сигнализация
            -> return parseVoipSignaling(jaEvent)
        }
        return null
    }

    /**
     * Callers pass only the low byte, e.g. 0x108 becomes 8 and maps to VK_MOBILE; 0, 6, 7 and
     * everything above 8 map to WEB.
     */
    private fun parseOnline(flags: Int): Online {
        return when (flags) {
            1, 2, 3, 4, 5 -> Online.MOBILE
            8 -> Online.VK_MOBILE
            else -> Online.WEB
        }
    }

    /**
     * Element 2 must be an array; it is converted to an int collection of users, while element 3
     * carries a separate total count.
     */
    private fun parseComposing(jaEvent: JSONArray, type: ComposingType): LpEvent {
        val dialogId = jaEvent.getInt(1)
        val userMask = jaEvent.getJSONArray(2).toIntCollection()
        val totalCount = jaEvent.getInt(3)
        val ts = jaEvent.getInt(4)
        return ComposingBeginLpEvent(dialogId, userMask, totalCount, ts, type)
    }

    /**
     * The value at index 3 means something different for each subcode: a member id for 3, 6, 7, 8
     * and 9, a pinned message id for 5, a request status for 12 and the new dialog id for 13.
     */
    private fun parseDialogUpdate(jaEvent: JSONArray): LpEvent? {
        val dialogId = jaEvent.getInt(2)
        val subCode = jaEvent.getInt(1)
        val mask = jaEvent.getInt(3)

        when (subCode) {
            1, 2 -> return DialogFullUpdateLpEvent(dialogId)
            3 -> return DialogAdminAddLpEvent(dialogId, MemberParser.parseMember(mask))
            // Zero means nothing is pinned, so subcode 5 with mask 0 yields a detach event and any
            // other mask attaches that message id.
            5 -> {
                if (mask != 0) {
                    val msgId = mask
                    return DialogPinnedMsgAttachLpEvent(dialogId, msgId)
                }
                return DialogPinnedMsgDetachLpEvent(dialogId)
            }
            6 -> return DialogMemberAddLpEvent(dialogId, MemberParser.parseMember(mask))
            7, 8 -> return DialogMemberRemoveLpEvent(dialogId, MemberParser.parseMember(mask))
            9 -> return DialogAdminRemoveLpEvent(dialogId, MemberParser.parseMember(mask))
            10 -> return DialogBarUpdateLpEvent(dialogId)
            12 -> {
                // Values outside 0..3, e.g. 7, map to NONE instead of failing.
                val status = when (mask) {
                    0 -> MsgRequestStatus.DELETED
                    1 -> MsgRequestStatus.ACCEPTED
                    2 -> MsgRequestStatus.REJECTED
                    3 -> MsgRequestStatus.PENDING
                    else -> MsgRequestStatus.NONE
                }
                return DialogMsgRequestValueChangeLpEvent(dialogId, status)
            }
            // The new id taken from the mask is passed first and the current dialog id second.
            13 -> return DialogMigrateToNewIdLpEvent(mask, dialogId)
        }
        // Subcodes such as 4 or 11 land here.
        return null// Unsupported flag, skip
    }

    private fun parseMsgUpdate(jaEvent: JSONArray): LpEvent {
        val msgId = jaEvent.getInt(1)

        return MsgUpdateLpEvent(msgId)
    }

    /**
     * Event code 3 resets flags, so each result carries flagAdd false; it checks only masks 8, 64,
     * 128 and 65536.
     */
    private fun parseFlagChangeOther(jaEvent: JSONArray): LpEvent? {
        val dialogId = jaEvent.getInt(3)
        val msgId = jaEvent.getInt(1)
        val flags = jaEvent.getInt(2)
        val flagAdd = false

        if (hasFlag(flags, 8)) {
            return MsgImportantChangeLpEvent(dialogId, msgId, flagAdd)
        }
        if (hasFlag(flags, 64)) {
            return MsgSpamChangeLpEvent(dialogId, msgId, flagAdd)
        }
        if (hasFlag(flags, 128)) {
            return MsgDeleteChangeLpEvent(dialogId, msgId, flagAdd)
        }
        if (hasFlag(flags, 65536)) {
            return MsgHiddenChangeLpEvent(dialogId, msgId, flagAdd)
        }
        return null// unknown flag, skip event
    }

    /**
     * Only one event is produced per call: checks run in order, so flags 72 (8 + 64) return only
     * the important-change event. Mask 131072 also yields a delete change, but only when none of
     * the earlier masks matched.
     */
    private fun parseMsgFlagChange(jaEvent: JSONArray): LpEvent? {
        val dialogId = jaEvent.getInt(3)
        val msgId = jaEvent.getInt(1)
        val flags = jaEvent.getInt(2)
        val flagAdd = true

        if (hasFlag(flags, 8)) {
            return MsgImportantChangeLpEvent(dialogId, msgId, flagAdd)
        }
        if (hasFlag(flags, 64)) {
            return MsgSpamChangeLpEvent(dialogId, msgId, flagAdd)
        }
        if (hasFlag(flags, 128)) {
            return MsgDeleteChangeLpEvent(dialogId, msgId, flagAdd)
        }
        if (hasFlag(flags, 65536)) {
            return MsgHiddenChangeLpEvent(dialogId, msgId, flagAdd)
        }
        if (hasFlag(flags, 131072)) {
            return MsgDeleteChangeLpEvent(dialogId, msgId, flagAdd)
        }
        return null// unknown flag, skip event
    }

    /**
     * Runs for code 4; keyboard and mentions come from the object at index 6, which may be absent.
     */
    private fun parseMsgAdd(jaEvent: JSONArray, currentUserId: Int): LpEvent {
        val dialogId = jaEvent.getInt(3)
        val msgId = jaEvent.getInt(1)
        val msg = parseMsgFromEvent(jaEvent, currentUserId)
        // When no message could be built, the keyboard is still parsed, with an unknown author.
        val author = msg?.from ?: Member.unknown()
        val bodyJson = jaEvent.optJSONObject(6) // отсутствует у некоторых событий
        val keyboardJson = bodyJson?.optJSONObject("keyboard")
        val botKeyboard = ConversationParser.parseKeyboard(keyboardJson, author)
        val hasMentash = hasMentionFlag(jaEvent)
        // A missing body or missing "mentions" array both give an empty list.
        val mentions = bodyJson?.run {
            optJSONArray("mentions")?.toList()
        } ?: listOf()
        return MsgAddLpEvent(dialogId, msgId, msg, botKeyboard, hasMentash, mentions)
    }

    private fun parseMsgEdit(jaEvent: JSONArray, currentUserId: Int): LpEvent {
        val dialogId = jaEvent.getInt(3)
        val msgId = jaEvent.getInt(1)
        val msg = parseMsgFromEvent(jaEvent, currentUserId)
        return MsgEditLpEvent(dialogId, msgId, msg)
    }

    private fun parseUserOnline(jaEvent: JSONArray): LpEvent {
        // The id at index 1 is negated before use.
        val userId = -jaEvent.getInt(1)
        val flags = jaEvent.getInt(2)
        // Index 3 is scaled by 1000, e.g. 12 becomes 12000.
        val time = jaEvent.getLong(3) * 1000
        val online = parseOnline(flags and 0xff)
        return UserOnlineChangeLpEvent(userId, online, time)
    }

    /**
     * Offline reuses the online-change event with Online.NONE, and the flags at index 2 are not
     * read.
     */
    private fun parseUserOffline(jaEvent: JSONArray): LpEvent {
        val userId = -jaEvent.getInt(1)
        val time = jaEvent.getLong(3) * 1000
        val online = Online.NONE
        return UserOnlineChangeLpEvent(userId, online, time)
    }

    /**
     * Arrays of length 4 or less carry no message body and give null. Longer arrays must have an
     * object at index 6, or the resulting JSONException surfaces as an illegal response.
     */
    private fun parseMsgFromEvent(jaEvent: JSONArray, currentUserId: Int): Msg? {
        if (jaEvent.length() <= 4) {
            return null
        }
        // Service messages are checked first, so an event with "source_act" is never treated as a
        // plain message.
        if (hasSourceAct(jaEvent)) {
            return parseServiceMsg(jaEvent, currentUserId)
        }
        if (isSimpleMsg(jaEvent)) {
            return parseMsgFromUser(jaEvent, currentUserId)
        }
        return null
    }

    /**
     * A plain message needs mask 512 clear and an empty object at index 7; any key at index 7
     * makes parseMsgFromEvent return null.
     */
    private fun isSimpleMsg(jaJson: JSONArray): Boolean {
        val flags = jaJson.getInt(2)
        val body = jaJson.getJSONObject(7)
        return !hasFlag(flags, 512) && body.length() == 0
    }

    private fun parseMsgFromUser(jaJson: JSONArray, currentUserId: Int): MsgFromUser {
        val bodyJson = jaJson.getJSONObject(6)

        val newMsg = MsgFromUser()

        // title
        val title = bodyJson.optString("title", "")
        // shorten removes every " ... " sequence from the title.
        newMsg.title = shorten(title)

        // body
        val body = jaJson.optString(5, "")
        // Unescaping runs before the "<br>" replacement, so an escaped "&lt;br&gt;" also becomes a
        // line break.
        newMsg.text = unescape(body).replace("<br>", lineSeparator)

        // common fields
        applyMsgFields(newMsg, jaJson, currentUserId)

        return newMsg
    }

    /**
     * An unrecognised source_act leaves msg null, so applyMsgFields is skipped and the caller gets
     * null.
     */
    private fun parseServiceMsg(jaJson: JSONArray, currentUserId: Int): Msg? {
        val bodyJson = jaJson.getJSONObject(6)
        var msg: Msg? = null

        when (bodyJson.getString("source_act")) {
            "chat_invite_user" -> {
                val newMsg = MsgChatMemberInvite()
                // "source_mid" is required here; a missing key throws JSONException.
                val member = MemberParser.parseMember(bodyJson.getInt("source_mid"))
                newMsg.member = member
                msg = newMsg
            }
            "chat_title_update" -> {
                val newMsg = MsgChatTitleUpdate()
                // A missing "source_text" gives the literal title "<unknown>" after unescaping.
                newMsg.title = unescape(bodyJson.optString("source_text", "<unknown>"))
                msg = newMsg
            }
            "chat_photo_remove" -> msg = MsgChatAvatarRemove()
            "chat_kick_user" -> {
                val newMsg = MsgChatMemberKick()
                val member = MemberParser.parseMember(bodyJson.getInt("source_mid"))
                newMsg.member = member
                msg = newMsg
            }
            "chat_invite_user_by_link" -> {
                msg = MsgJoinByLink()
            }
            "chat_pin_message" -> {
                msg = MsgPin()
            }
            "chat_unpin_message" -> {
                msg = MsgUnPin()
            }
        }
        if (msg != null) {
            applyMsgFields(msg, jaJson, currentUserId)
        }
        return msg
    }

    private fun shorten(s: String) = s.replace(" ... ", "")

    /**
     * Reads indices 1, 2, 3, 4, 6, 8, 9 and 10, so the event must have at least 11 elements or a
     * JSONException is thrown.
     */
    private fun applyMsgFields(msg: Msg, jaJson: JSONArray, currentUserId: Int) {
        val dialogId = jaJson.getInt(3)
        val flags = jaJson.getInt(2)
        val isOut = hasFlag(flags, 2)
        val bodyJson = jaJson.getJSONObject(6)

        // from
        val from = when {
            // Mask 2 marks the message as sent by the current user; otherwise the sender is "from"
            // in the body, falling back to the dialog id.
            isOut -> Member(MemberType.USER, currentUserId)
            else -> MemberParser.parseMember(bodyJson.optInt("from", dialogId))
        }

        // incoming
        val fromId = from.id
        // A message counts as incoming only if it is not flagged as sent and its sender id differs
        // from currentUserId.
        val isIncoming = !(fromId == currentUserId || isOut)

        val time = jaJson.getLong(4) * 1000
        // Any positive value at index 10 marks the message as edited.
        val isEdited = jaJson.getInt(10) > 0

        // The message is marked as already synced, with localId and phaseId reset to 0, since it
        // arrives from the server.
        msg.localId = 0
        msg.vkId = jaJson.getInt(1)
        msg.dialogId = dialogId
        msg.cnvMsgId = jaJson.getInt(9)
        msg.randomId = jaJson.getInt(8)

        msg.time = time
        msg.from = from
        msg.isIncoming = isIncoming
        msg.isImportant = hasFlag(flags, 8)
        msg.isHidden = hasFlag(flags, 65536)
        msg.isEdited = isEdited
        msg.syncState = MsgSyncState.DONE
        msg.phaseId = 0
    }

    private fun parseReadOutgoing(jaJson: JSONArray): LpEvent {
        val dialogId = jaJson.getInt(1)
        val msgId = jaJson.getInt(2)
        return MsgReadOutgoingChangeLpEvent(dialogId, msgId)
    }

    /**
     * When the dialog id equals the current user id, the event is handled as outgoing read
     * instead. A missing or negative count at index 3 becomes a null unread count, e.g. -1 gives
     * null.
     */
    private fun parseReadIncoming(jaJson: JSONArray, currentUserId: Int): LpEvent {
        val dialogId = jaJson.getInt(1)
        if (dialogId == currentUserId) {
            return parseReadOutgoing(jaJson)
        }
        val msgId = jaJson.getInt(2)
        val unreadCount = jaJson.optInt(3, -1).let { if (it < 0) null else it }
        return MsgReadIncomingChangeLpEvent(dialogId, msgId, unreadCount)
    }

    /**
     * Only value 16 at index 2 yields an event, carrying the id from index 1; any other value
     * yields null.
     */
    private fun parsePushSettings(jaJson: JSONArray): LpEvent? {
        val something = jaJson.getInt(1)
        val what = jaJson.getInt(2)
        return when {
            what == 16 ->
                DialogPushSettingsChangeLpEvent(something)
            else -> null
        }
    }

    /**
     * Same check as parsePushSettings: value 16 at index 2 gives a push-settings change for the id
     * at index 1, otherwise null.
     */
    private fun parseDialogPushSettings(jaJson: JSONArray): LpEvent? {
        val something = jaJson.getInt(1)
        val what = jaJson.getInt(2)
        return when {
            what == 16 ->
                DialogPushSettingsChangeLpEvent(something)
            else -> null
        }
    }

    /**
     * Index 2 is passed as the bound up to which messages in the dialog are deleted.
     */
    private fun parseDeleteTill(jaJson: JSONArray): LpEvent {
        val dialogId = jaJson.getInt(1)
        val localId = jaJson.getInt(2)
        return MsgDeleteTillLpEvent(dialogId, localId)
    }

    /**
     * Reads the same layout as parseDeleteTill, with index 2 as the bound for restoring.
     */
    private fun parseRestoreTill(jaJson: JSONArray): LpEvent {
        val dialogId = jaJson.getInt(1)
        val localId = jaJson.getInt(2)
        return MsgRestoreTillLpEvent(dialogId, localId)
    }

    /**
     * Element 1 must be an object; it is handed on without being parsed.
     */
    private fun parseVoipSignaling(jaJson: JSONArray): LpEvent {
        val bodyJson = jaJson.getJSONObject(1)
        return VoipSignalingEvent(bodyJson)
    }

    private fun parseUnreadDialogs(jaJson: JSONArray): LpEvent {
        val count = jaJson.getInt(1)
        return UnreadDialogsChangeLpEvent(count)
    }

    /**
     * Decodes HTML entities with unbescape for message text and chat titles.
     */
    private fun unescape(text: String): String {
        return HtmlEscape.unescapeHtml(text)
    }
}
