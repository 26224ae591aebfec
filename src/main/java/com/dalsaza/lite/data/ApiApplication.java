/*
 * Holds one app as the API describes it. It is built from its JSON object, or read back from the
 * Serializer in the same field order that writeToSerializer writes. Two apps are equal, and hash
 * alike, by id alone.
 */
package com.dalsaza.lite.data;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * A mini app of the platform (API "app" object).
 */
public class ApiApplication extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<ApiApplication> CREATOR = new Serializer.ParcelableCreator<ApiApplication>() {
        @Override
        public ApiApplication createFromSerializer(Serializer s) {
            // Fields are read in the order writeToSerializer writes them; adding or moving a field
            // in only one of the two misreads every field after it.
            ApiApplication a = new ApiApplication();
            a.id = s.readInt();
            a.title = s.readString();
            a.icon = s.readString();
            a.url = s.readString();
            a.isPinned = s.readBoolean();
            a.installed = s.readBoolean();
            a.isGame = s.readBoolean();
            return a;
        }

        @Override
        public ApiApplication[] newArray(int size) {
            return new ApiApplication[size];
        }
    };

    public int id;
    public String title;
    public String icon;
    public String url;
    public boolean isPinned;
    public boolean installed;
    /** A game ("type": "game") opens on its game card. */
    public boolean isGame;

    public ApiApplication() {
    }

    /** {id, title, icon_139 (or icon_75), webview_url, is_pinned, installed, type}. */
    public ApiApplication(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        // Prefers icon_139, falls back to icon_75, and is null when neither key is present.
        icon = json.optString("icon_139", json.optString("icon_75", null));
        url = json.optString("webview_url", null);
        isPinned = json.optBoolean("is_pinned");
        installed = json.optBoolean("installed");
        // A type other than "game", or a missing type, leaves isGame false.
        isGame = "game".equals(json.optString("type"));
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeString(title);
        s.writeString(icon);
        s.writeString(url);
        s.writeBoolean(isPinned);
        s.writeBoolean(installed);
        s.writeBoolean(isGame);
    }

    @Override
    public boolean equals(Object o) {
        // Two apps with the same id are equal even when their titles or flags differ, and hashCode
        // returns the id itself, so a set keeps one entry per id.
        return o instanceof ApiApplication && ((ApiApplication) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
