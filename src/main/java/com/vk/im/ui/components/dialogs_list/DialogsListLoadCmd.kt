/*
 * Turns one messages.getConversations response into the rows of the dialogs list and stores what
 * it parsed along the way. The request runs through the API manager, whose callback gets the
 * response body; the callback's list becomes the command's result. The callback stores the
 * profiles first, then handles each item in turn. For each item it stores the dialog, then its
 * member count and pinned message, then its latest message. It then builds the row, with a title
 * that falls back to a user's name.
 */
package com.vk.im.ui.components.dialogs_list

import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.messages.DialogsGetByIdApiCmd
import com.vk.im.engine.internal.api_parsers.MemberParser
import com.vk.im.engine.internal.api_parsers.UserApiParser
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.PinnedMsg
import com.vk.im.engine.models.users.User
import com.vk.im.ui.components.msg_list.MsgJsonParser
import org.json.JSONObject

/** A row of the dialogs list: the dialog, its latest message, its title, the users named and the chat's photo. */
class DialogsListItem(val dialog: Dialog, val lastMsg: MsgFromUser?, val title: String,
                      val info: ProfilesSimpleInfo = ProfilesSimpleInfo(), val photo: String? = null)

/**
 * The first [count] dialogs from the server (messages.getConversations), latest first; the
 * dialogs (with their read marks and chats' member counts), their latest and pinned messages and the
 * users named are stored in the engine's storage.
 */
class DialogsListLoadCmd(private val count: Int) : BaseImEngineCmd<List<DialogsListItem>>() {
    override fun run(env: ImEnvironment): List<DialogsListItem> {
        // With extended set to 1 the response also carries the "profiles" read below.
        val call = MethodCall.Builder().method("messages.getConversations").args("count", count).args("extended", 1).version("5.93").build()
        return env.apiManager.execute(call) { body ->
            val r = JSONObject(body).getJSONObject("response")
            val users = UserApiParser.instance.parseUsers(r.optJSONArray("profiles"))
            val storage = env.storageManager
            // The parsed users are kept by key; their values are flattened into a list so they can
            // be written to the database in one call.
            storage.users.putToDb((0 until users.size()).map { users.valueAt(it) })
            // One info object, built from every profile in the response, is shared by all rows.
            val info = ProfilesSimpleInfo(users)
            val items = r.getJSONArray("items")
            (0 until items.length()).map { i ->
                val item = items.getJSONObject(i)
                val c = item.getJSONObject("conversation")
                val dialog = DialogsGetByIdApiCmd.parseDialog(c)
                // The dialog is stored before its member count and pinned message are applied by
                // dialog.id.
                storage.dialogs.entryManager.put(dialog)
                // When chat_settings has no members_count, optInt gives 0, and 0 is stored.
                c.optJSONObject("chat_settings")?.let { storage.dialogs.entryManager.setMemberCount(dialog.id, it.optInt("members_count")) }
                c.optJSONObject("pinned_message")?.let { pm ->
                    storage.dialogs.entryManager.applyPinned(dialog.id, true,
                        PinnedMsg(pm.getInt("id"), MemberParser.parseMember(pm.optInt("from_id")), pm.optLong("date") * 1000, pm.optString("text")))
                }
                // The current user's id is passed so the parser can tell incoming messages from
                // outgoing ones. An item without last_message gives null.
                val last = item.optJSONObject("last_message")?.let { MsgJsonParser.parseMsg(it, env.member.id) }
                last?.let { storage.msgStorage.putAll(listOf(it)) }
                // A missing chat_settings, photo or photo_100, or an empty photo_100, all give a
                // null photo.
                val photo = c.optJSONObject("chat_settings")?.optJSONObject("photo")?.optString("photo_100", "")?.ifEmpty { null }
                // An untitled dialog is named after the user whose id equals the dialog's id. If
                // no such user is among the profiles, the title is empty.
                DialogsListItem(dialog, last, dialog.title.ifEmpty { name(users.get(dialog.id)) }, info, photo)
            }
        }
    }

    /**
     * A null user gives an empty name.
     */
    private fun name(u: User?) = u?.let { it.firstName + " " + it.lastName } ?: ""
}
