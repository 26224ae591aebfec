package com.vk.notifications

import com.vk.dto.notifications.NotificationItem

/** Shows notifications; told when one of them changed. */
interface NotificationsContainer {
    fun updateItem(item: NotificationItem)
}
