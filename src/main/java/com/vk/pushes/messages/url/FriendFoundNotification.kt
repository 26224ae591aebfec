/*
 * Builds a push notification for a found friend, with a single add-friend action.
 * FriendFoundContainer reads user_id from the payload context when it is constructed. buildActions
 * puts that id into an intent tagged friend_accept and wraps it with UrlNotification's
 * createPendingIntent.
 */
package com.vk.pushes.messages.url

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.NotificationCompat

import com.vk.pushes.messages.base.NotificationDataParser
import com.vk.resources.R

class FriendFoundNotification(ctx: Context, private val container: FriendFoundContainer, icon: Bitmap?) : UrlNotification(ctx, container, icon) {
    constructor(ctx: Context, data: Map<String, String>, icon: Bitmap?) : this(ctx, FriendFoundContainer(data), icon)

    override fun buildActions(): Collection<NotificationCompat.Action> = listOf(
            NotificationCompat.Action.Builder(R.drawable.ic_user_add_24, ctx.resources.getString(R.string.add_friend),
                    createIntent("friend_accept").apply {
                        putExtra("user_id", container.userId)
                    }.let(this::createPendingIntent))
                    .build()
    )

    companion object

    class FriendFoundContainer(data: Map<String, String>) : UrlNotification.UrlNotificationData(data) {
        /**
         * optInt falls back to 0 when user_id is absent or not numeric, so this value is never
         * actually null.
         */
        val userId: Int? = NotificationDataParser.parseContext(data).optInt("user_id")
    }
}
