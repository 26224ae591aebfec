package com.vk.im.engine

import android.support.v4.app.NotificationCompat

/** How the engine's background jobs show in the notification shade. */
open class ImNotificationHelper {
    /** Weight of the contacts sync among running jobs; the heaviest one's notification shows. */
    open val contactsSyncWeight: Int = 10

    open fun configureContactsSync(builder: NotificationCompat.Builder) {
        ImNotifications.contactsSync(builder)
    }
}
