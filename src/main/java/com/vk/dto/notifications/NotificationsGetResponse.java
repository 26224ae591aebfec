package com.vk.dto.notifications;

import java.util.ArrayList;

/**
 * One page of notifications: the rows in order, and where the next page starts.
 */
public class NotificationsGetResponse {

    /** One row: a notification, a friend-requests block, or the end marker. */
    public static class NotificationsResponseItem {
        public final NotificationItem notification;
        public final FriendRequestsItem friendRequests;
        /** True for the row after the last notification. */
        public final Boolean isEnd;
        public final String trackCode;

        public NotificationsResponseItem(NotificationItem notification, FriendRequestsItem friendRequests, Boolean isEnd, String trackCode) {
            this.notification = notification;
            this.friendRequests = friendRequests;
            this.isEnd = isEnd;
            this.trackCode = trackCode;
        }
    }

    public final ArrayList<NotificationsResponseItem> items;
    public final String nextFrom;

    public NotificationsGetResponse(ArrayList<NotificationsResponseItem> items, String nextFrom) {
        this.items = items;
        this.nextFrom = nextFrom;
    }
}
