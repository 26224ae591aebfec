package com.vk.dto.notifications.settings;

import com.vk.dto.notifications.NotificationsResponseData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One kind of notification the user can tune: its id, title, the chosen setting and the settings offered.
 */
public class NotificationSettingsCategory {
    public final String id;
    public final String title;
    public final String setting;
    public final String[] options;

    public NotificationSettingsCategory(String id, String title, String setting, String[] options) {
        this.id = id;
        this.title = title;
        this.setting = setting;
        this.options = options;
    }

    /** {id, title, setting, options[]}; a null object gives an empty category. */
    public static NotificationSettingsCategory parse(JSONObject json, NotificationsResponseData data) {
        if (json == null) {
            return new NotificationSettingsCategory("", "", null, new String[0]);
        }
        JSONArray o = json.optJSONArray("options");
        String[] options = new String[o != null ? o.length() : 0];
        for (int i = 0; i < options.length; i++) {
            options[i] = o.optString(i);
        }
        return new NotificationSettingsCategory(json.optString("id"), json.optString("title"), json.optString("setting", null), options);
    }
}
