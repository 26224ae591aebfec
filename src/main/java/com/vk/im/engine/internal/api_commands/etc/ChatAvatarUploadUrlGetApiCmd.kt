package com.vk.im.engine.internal.api_commands.etc

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand

/** photos.getChatUploadServer: where to upload a new avatar of chat [chatId] (the peer id less 2000000000). */
internal class ChatAvatarUploadUrlGetApiCmd(private val chatId: Int) : ApiCommand<AvatarUploadUrl>() {
    override fun onExecute(manager: VKApiManager): AvatarUploadUrl = manager.execute(
        MethodCall.Builder().method("photos.getChatUploadServer").args("chat_id", chatId).version("5.93").build(),
        AvatarUploadUrlParser()
    )
}
