package com.vk.dto.notifications;

import com.dalsaza.lite.UserProfile;

import org.json.JSONObject;

/**
 * What a notification's text links to: a user, a community or another object, by type and id.
 */
public class NotificationEntity {
    public final String type;
    public final int id;
    public final String text;
    public final UserProfile profile;

    public NotificationEntity(String type, int id, String text, UserProfile profile) {
        this.type = type;
        this.id = id;
        this.text = text;
        this.profile = profile;
    }

    /** {type ("user", "group" …), object_id, text}; users and communities are looked up in data. */
    public static NotificationEntity parse(JSONObject json, NotificationsResponseData data) {
        String type = json.optString("type");
        int id = json.optInt("object_id", json.optInt("id"));
        UserProfile profile = null;
        if ("user".equals(type)) {
            profile = data.owners.get(id);
        } else if ("group".equals(type)) {
            profile = data.owners.get(-Math.abs(id));
        }
        return new NotificationEntity(type, id, json.optString("text"), profile);
    }
}
