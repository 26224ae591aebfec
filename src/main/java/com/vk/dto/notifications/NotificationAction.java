package com.vk.dto.notifications;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * A button of a notification: its text, what it does (type) and the options that go with it.
 */
public class NotificationAction extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<NotificationAction> CREATOR = new NotificationActionCreator();

    public final String title;
    public final String type;
    public final JSONObject options;

    public NotificationAction(String title, String type, JSONObject options) {
        this.title = title;
        this.type = type;
        this.options = options;
    }

    /** {title, action{type, …options}}. */
    public static NotificationAction parse(JSONObject json) {
        JSONObject action = json.optJSONObject("action");
        return new NotificationAction(json.optString("title"), action != null ? action.optString("type") : null, action);
    }

    /** In the order NotificationActionCreator reads: title, type, options as JSON text. */
    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(title);
        s.writeString(type);
        s.writeString(options != null ? options.toString() : null);
    }
}
