/*
 * Routes a click anywhere on a notification cell to NotificationView.handleClick for the view it
 * was built with, passing "cell" as the click source label.
 */
package com.vk.notifications;

import android.view.View;
import android.view.View.OnClickListener;

final class NotificationViewClickListener implements OnClickListener {
    final NotificationView notificationView;

    NotificationViewClickListener(NotificationView notificationView) {
        this.notificationView = notificationView;
    }

    @Override
    public final void onClick(View view) {
        NotificationView.handleClick(this.notificationView, "cell");
    }
}
