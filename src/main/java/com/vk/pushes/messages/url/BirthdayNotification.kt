/*
 * Builds a birthday push notification whose one action sends a gift to the user named in the
 * payload context. The secondary constructor wraps the raw data map in BirthdayContainer, which
 * parses user_id once. buildActions then puts that id into an intent tagged gift_send and turns it
 * into a pending intent through the UrlNotification helpers.
 */
package com.vk.pushes.messages.url

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.NotificationCompat

import com.vk.pushes.messages.base.NotificationDataParser
import com.vk.resources.R

class BirthdayNotification(ctx: Context, private val container: BirthdayContainer, icon: Bitmap?) : UrlNotification(ctx, container, icon) {
    constructor(ctx: Context, data: Map<String, String>, icon: Bitmap?) : this(ctx, BirthdayContainer(data), icon)

    override fun buildActions(): Collection<NotificationCompat.Action> = listOf(
            NotificationCompat.Action.Builder(R.drawable.ic_gift_24, ctx.getString(R.string.present),
                    createIntent("gift_send").apply {
                        putExtra("user_id", container.userId)
                    }.let(this::createPendingIntent))
                    .build()
    )

    companion object

    class BirthdayContainer(data: Map<String, String>) : UrlNotification.UrlNotificationData(data) {
        /**
         * optInt returns 0 when user_id is absent or not numeric, so this value is never null
         * despite its nullable type.
         */
        val userId: Int? = NotificationDataParser.parseContext(data).optInt("user_id")
    }
}
