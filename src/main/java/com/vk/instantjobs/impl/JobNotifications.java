package com.vk.instantjobs.impl;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the base of the jobs' notification; the shown job fills in the rest.
 */
final class JobNotifications {
    private JobNotifications() {
    }

    static NotificationCompat.Builder newBuilder(Context context, String channelId, long when) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOngoing(true)
                .setWhen(when);
    }
}
