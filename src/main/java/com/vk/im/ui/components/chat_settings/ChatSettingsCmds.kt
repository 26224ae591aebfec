package com.vk.im.ui.components.chat_settings

import com.vk.api.base.MultipartUpload
import com.vk.api.internal.MethodCall
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.etc.ChatAvatarUploadUrlGetApiCmd
import com.vk.im.engine.internal.api_commands.messages.DialogsGetByIdApiCmd
import com.vk.im.engine.models.dialogs.Dialog
import org.json.JSONObject

/** A chat as its settings show it: the dialog, its members on the server and its photo. */
class ChatSettings(val dialog: Dialog, val membersCount: Int, val photo: String?)

/** The chat [dialogId] from the server (messages.getConversationsById); the dialog is stored. */
class ChatSettingsLoadCmd(private val dialogId: Int) : BaseImEngineCmd<ChatSettings>() {
    override fun run(env: ImEnvironment): ChatSettings {
        val call = MethodCall.Builder().method("messages.getConversationsById").args("peer_ids", dialogId).version("5.93").build()
        return env.apiManager.execute(call) { body ->
            val item = JSONObject(body).getJSONObject("response").getJSONArray("items").getJSONObject(0)
            val dialog = DialogsGetByIdApiCmd.parseDialog(item)
            env.storageManager.dialogs.entryManager.put(dialog)
            val settings = item.optJSONObject("chat_settings") ?: JSONObject()
            ChatSettings(dialog, settings.optInt("members_count"), settings.optJSONObject("photo")?.optString("photo_100", "")?.ifEmpty { null })
        }
    }
}

/**
 * Sets the chat's photo: uploads [image] to the chat's upload address (photos.getChatUploadServer)
 * and saves the upload as its photo (messages.setChatPhoto).
 */
class ChatAvatarChangeCmd(private val dialogId: Int, private val image: ByteArray) : BaseImEngineCmd<Unit>() {
    override fun run(env: ImEnvironment) {
        val url = env.apiManager.execute(ChatAvatarUploadUrlGetApiCmd(dialogId - CHAT_OFFSET)).uploadUrl
        val json = JSONObject(MultipartUpload.post(url, "file", "photo.jpg", "image/jpeg", image.inputStream()))
        json.optJSONObject("error")?.let { throw VKApiExecutionException(it.optInt("error_code"), it.optString("error_msg")) }
        val upload = json.getString("response")
        env.apiManager.execute(MethodCall.Builder().method("messages.setChatPhoto").args("file", upload).version("5.93").build())
    }

    companion object {
        const val CHAT_OFFSET = 2000000000
    }
}
