/*
 * Commands for invite links: one previews the chat behind a link, the other joins it. The preview
 * parses the extended answer itself, stores the profiles it lists, and builds a ChatPreview from
 * the nested preview object. The join turns an API error into a failed result rather than a thrown
 * exception, so callers check the result instead of catching.
 */
package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.exceptions.ChatInvitationException
import com.vk.im.engine.internal.api_parsers.MemberParser
import com.vk.im.engine.internal.api_parsers.UserApiParser
import com.vk.im.engine.models.chats.ChatPreview
import com.vk.im.engine.models.dialogs.ChatInviteResult
import org.json.JSONObject

/** What an invite [link] leads to (messages.getChatPreview): the chat's title, members and their users, stored. */
class ChatPreviewGetCmd(private val link: String) : BaseImEngineCmd<ChatPreview>() {
    override fun run(env: ImEnvironment): ChatPreview {
        val call = MethodCall.Builder().method("messages.getChatPreview").args("link", link).extended(true).version("5.93").build()
        // The parser keeps only the response object; an answer without one throws JSONException
        // inside the call.
        val response = env.apiManager.execute(call) { JSONObject(it).getJSONObject("response") }
        val preview = response.getJSONObject("preview")
        // optJSONArray gives null when profiles is absent, and that null is passed to the parser
        // as is; parsed users are flattened in index order.
        val users = UserApiParser.instance.parseUsers(response.optJSONArray("profiles")).let { a -> (0 until a.size()).map { a.valueAt(it) } }
        if (users.isNotEmpty()) env.storageManager.users.putToDb(users)
        val members = preview.optJSONArray("members")
        // Optional fields fall back to org.json defaults: empty title, 0 for ids and counts, false
        // for is_channel, and an empty object when photo is missing. When members is absent the
        // range is 0 until 0, so the non-null assertion inside is never reached.
        return ChatPreview(
            title = preview.optString("title"),
            avatar = UserApiParser.instance.parseImageList(preview.optJSONObject("photo") ?: JSONObject()),
            admin_id = preview.optInt("admin_id"),
            chatId = preview.optInt("local_id"),
            isChannel = preview.optBoolean("is_channel", false),
            membersCount = preview.optInt("members_count"),
            membersList = (0 until (members?.length() ?: 0)).map { MemberParser.parseMember(members!!.getInt(it)) },
            users = users
        )
    }
}

/** Joins the chat of an invite [link] (messages.joinChatByInviteLink); a refusal is the result's exception. */
class ChatJoinByLinkCmd(private val link: String) : BaseImEngineCmd<ChatInviteResult>() {
    override fun run(env: ImEnvironment): ChatInviteResult = try {
        // The answer's content is ignored: any call that raises no API error counts as joined.
        env.apiManager.execute(MethodCall.Builder().method("messages.joinChatByInviteLink").args("link", link).version("5.93").build())
        ChatInviteResult(true)
    } catch (e: VKApiExecutionException) {
        // Only VKApiExecutionException becomes a failed result; other exception types still
        // propagate out of run.
        ChatInviteResult(false, ChatInvitationException(e.o(), e.message))
    }
}
