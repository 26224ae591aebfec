package com.vk.dto.notifications.settings;

/**
 * A section of the notification settings screen: its id, title and categories.
 */
public class NotificationsSettingsSection {
    public final String id;
    public final String title;
    public final NotificationSettingsCategory[] items;

    public NotificationsSettingsSection(String id, String title, NotificationSettingsCategory[] items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }
}
