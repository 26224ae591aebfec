/*
 * Models one notification, built by parse from the API JSON or restored through Serializer. parse
 * turns each action button object into a NotificationAction. writeToSerializer writes id, header,
 * text, date, icon and buttons in the order CREATOR reads them. The action result set through
 * setAction lives only in memory and is not written, so a restored item returns null from
 * getAction until it is set again.
 */
package com.vk.dto.notifications;

import com.vk.core.serialize.Serializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One notification: its texts, time, icon, the buttons it offers and, once one was used, the
 * result shown instead of them.
 */
public class NotificationItem extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<NotificationItem> CREATOR = new Serializer.ParcelableCreator<NotificationItem>() {
        @Override
        public NotificationItem createFromSerializer(Serializer s) {
            return new NotificationItem(s.readString(), s.readString(), s.readString(), s.readInt(), s.readString(),
                    s.<NotificationAction>readArrayList(NotificationAction.class.getClassLoader()));
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    public final String id;
    public final String header;
    public final String text;
    /** Unix seconds. */
    public final int date;
    public final String icon;
    public final ArrayList<NotificationAction> buttons;
    private NotificationItemAction action;

    public NotificationItem(String id, String header, String text, int date, String icon, ArrayList<NotificationAction> buttons) {
        this.id = id;
        this.header = header;
        this.text = text;
        this.date = date;
        this.icon = icon;
        // buttons is never null, so a restored item that had no list still gets an empty one.
        this.buttons = buttons != null ? buttons : new ArrayList<NotificationAction>();
    }

    /** {id, header, text, date, icon_url, action_buttons[]}. */
    public static NotificationItem parse(JSONObject json) {
        ArrayList<NotificationAction> buttons = new ArrayList<>();
        JSONArray b = json.optJSONArray("action_buttons");
        // A missing action_buttons array gives no buttons, and entries that are not JSON objects
        // are skipped, so the list holds only parsed actions.
        for (int i = 0; b != null && i < b.length(); i++) {
            if (b.optJSONObject(i) != null) {
                buttons.add(NotificationAction.parse(b.optJSONObject(i)));
            }
        }
        // date falls back to 0 and icon_url to null when absent, while id, header and text fall
        // back to empty strings.
        return new NotificationItem(json.optString("id"), json.optString("header"), json.optString("text"), json.optInt("date"),
                json.optString("icon_url", null), buttons);
    }

    public NotificationItemAction getAction() {
        return action;
    }

    public void setAction(NotificationItemAction action) {
        this.action = action;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(id);
        s.writeString(header);
        s.writeString(text);
        s.writeInt(date);
        s.writeString(icon);
        s.writeList(buttons);
    }
}
