package com.vk.pushes

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.messages.base.SimpleNotification
import com.vk.pushes.messages.url.BirthdayNotification
import com.vk.pushes.messages.url.CommentNotification
import com.vk.pushes.messages.url.FriendFoundNotification
import com.vk.pushes.messages.url.UrlNotification

/**
 * The app's push handling: picks the notification class by the payload's "type" and shows it.
 */
object PushHandler {

    private var lastId = 0

    fun create(ctx: Context, data: Map<String, String>, image: Bitmap?): SimpleNotification? = when (data["type"]) {
        "birthday" -> BirthdayNotification(ctx, data, image)
        "friend_found" -> FriendFoundNotification(ctx, data, image)
        "comment", "reply", "mention" -> CommentNotification(ctx, data, image)
        else -> if (data["url"] != null) UrlNotification(ctx, data, image) else null
    }

    /**
     * Shows the push and returns its notification id, or -1 for a payload no class takes.
     */
    fun handle(ctx: Context, data: Map<String, String>, image: Bitmap? = null): Int {
        val notification = create(ctx, data, image) ?: return -1
        val id = ++lastId
        notification.show(id)
        return id
    }
}
