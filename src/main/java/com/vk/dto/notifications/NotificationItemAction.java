package com.vk.dto.notifications;

/**
 * The result shown in place of a notification's buttons after one was used: an icon and a text.
 */
public class NotificationItemAction {
    public final Integer iconRes;
    public final Integer textRes;

    public NotificationItemAction(Integer iconRes, Integer textRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
    }
}
