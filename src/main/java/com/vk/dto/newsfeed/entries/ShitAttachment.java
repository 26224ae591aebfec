/*
 * Carries an ad entry of the feed as five strings, built either from the API JSON object or from
 * Serializer. writeToSerializer and CREATOR use the same order: ad data, debug info, title, text,
 * link.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * An advertising item of the feed: the ad's own data string (sent back to hide or report it)
 * and, for testers, its debug page.
 */
public class ShitAttachment extends NewsEntry {
    public static final Serializer.ParcelableCreator<ShitAttachment> CREATOR = new Serializer.ParcelableCreator<ShitAttachment>() {
        @Override
        public ShitAttachment createFromSerializer(Serializer s) {
            // Argument order matches writeToSerializer; because all five fields are strings,
            // swapping two reads would mix up fields without any error.
            return new ShitAttachment(s.readString(), s.readString(), s.readString(), s.readString(), s.readString());
        }

        @Override
        public ShitAttachment[] newArray(int size) {
            return new ShitAttachment[size];
        }
    };

    public final String adData;
    public final String debugInfo;
    public final String title;
    public final String text;
    public final String link;

    public ShitAttachment(String adData, String debugInfo, String title, String text, String link) {
        this.adData = adData;
        this.debugInfo = debugInfo;
        this.title = title;
        this.text = text;
        this.link = link;
    }

    /** {ad_data, debug, title, text, link_url}. */
    public ShitAttachment(JSONObject json) {
        // A missing ad_data, title or text becomes an empty string, while a missing debug or
        // link_url stays null, so only debugInfo and link need null checks.
        this(json.optString("ad_data"), json.optString("debug", null), json.optString("title"), json.optString("text"), json.optString("link_url", null));
    }

    @Override
    public int getType() {
        return TYPE_ADS;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(adData);
        s.writeString(debugInfo);
        s.writeString(title);
        s.writeString(text);
        s.writeString(link);
    }
}
