/*
 * Builds NotificationsResponseItem values that each fill exactly one of the constructor's first
 * three arguments and leave the others null.
 */
package com.vk.dto.notifications

class NotificationsResponseItemFactory {

    /**
     * Sets only the third argument, to true; no notification or friend request is attached.
     */
    fun createEndItem(): NotificationsGetResponse.NotificationsResponseItem {
        return NotificationsGetResponse.NotificationsResponseItem(null, null, true, null)
    }

    fun fromNotification(notificationItem: NotificationItem): NotificationsGetResponse.NotificationsResponseItem {
        return NotificationsGetResponse.NotificationsResponseItem(notificationItem, null, null, null)
    }

    fun fromFriendRequest(friendRequestsItem: FriendRequestsItem): NotificationsGetResponse.NotificationsResponseItem {
        return NotificationsGetResponse.NotificationsResponseItem(null, friendRequestsItem, null, null)
    }
}
