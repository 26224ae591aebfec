/*
 * Builds a notification that opens a link from the push payload. The map constructor wraps raw
 * data in UrlNotificationData, whose url the lazy content intent turns into a view intent.
 */
package com.vk.pushes.messages.url

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.vk.pushes.messages.base.SimpleNotification

open class UrlNotification(ctx: Context, private val container: UrlNotificationData, bitmap: Bitmap?) : SimpleNotification(ctx, container, bitmap) {

    /**
     * Created on first access without locking, so it should be read from one thread only.
     */
    override val contentIntent: PendingIntent by lazy(LazyThreadSafetyMode.NONE) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(container.url))
        PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    constructor(ctx: Context, data: Map<String, String>, bitmap: Bitmap?) : this(ctx, UrlNotificationData(data), bitmap)

    /**
     * A push payload that opens the link in "url".
     */
    open class UrlNotificationData(data: Map<String, String>) : SimpleNotification.NotificationData(data) {
        val url: String? = data["url"]
    }

}
