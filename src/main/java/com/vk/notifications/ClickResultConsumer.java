/*
 * Updates a notification item once a request finishes. On success the item's action becomes a done
 * icon with the "unsubscribed" label; otherwise it becomes a refresh icon with the "try again"
 * label. The container and the notifications list are then told to redraw.
 */
package com.vk.notifications;

import com.vk.dto.notifications.NotificationItem;
import com.vk.dto.notifications.NotificationItemAction;
import com.dalsaza.lite.R;

import io.reactivex.functions.Consumer;

final class ClickResultConsumer<T> implements Consumer<Boolean> {
    final boolean success;

    final NotificationItem item;

    final NotificationsContainer container;

    ClickResultConsumer(boolean success, NotificationItem notificationItem, NotificationsContainer notificationsContainer) {
        this.success = success;
        this.item = notificationItem;
        this.container = notificationsContainer;
    }

    @Override
    public final void accept(Boolean bol) {
        if (this.success) {
            this.item.setAction(new NotificationItemAction(Integer.valueOf(R.drawable.ic_done_outline_32), Integer.valueOf(R.string.unsubscribed)));
        } else {
            this.item.setAction(new NotificationItemAction(Integer.valueOf(R.drawable.ic_refresh_32), Integer.valueOf(R.string.try_again)));
        }
        NotificationsContainer notificationsContainer = this.container;
        // A null container skips the item update, but the item is still changed and notifyChanged
        // still runs.
        if (notificationsContainer != null) {
            notificationsContainer.updateItem(this.item);
        }
        NotificationsFragment.Companion.notifyChanged();
    }
}
