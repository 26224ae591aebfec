/*
 * Fills a notification builder with the contacts-sync title, text and an indeterminate progress
 * bar.
 */
package com.vk.im.engine;

import android.support.v4.app.NotificationCompat;

/** Notification texts of the engine's jobs. */
final class ImNotifications {
    private ImNotifications() {
    }

    static void contactsSync(NotificationCompat.Builder builder) {
        builder.setContentTitle("Contacts").setContentText("Syncing contacts").setProgress(0, 0, true);
    }
}
