/*
 * Holds one news article, built from JSON with fallbacks between alternative key names, or read
 * back from the Serializer stream in write order. A static set records which article ids were
 * opened. That set is shared by all instances, lasts as long as the class stays loaded, and is
 * keyed by id alone.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;

/**
 * One article of a "latest news" block: title, caption, picture and the link it opens.
 */
public class LatestNewsItem extends NewsEntry {
    public static final Serializer.ParcelableCreator<LatestNewsItem> CREATOR = new Serializer.ParcelableCreator<LatestNewsItem>() {
        @Override
        public LatestNewsItem createFromSerializer(Serializer s) {
            return new LatestNewsItem(s.readInt(), s.readString(), s.readString(), s.<Image>readParcelable(Image.class.getClassLoader()),
                    s.readString(), s.readString());
        }

        @Override
        public LatestNewsItem[] newArray(int size) {
            return new LatestNewsItem[size];
        }
    };

    /** Ids of the items opened in this run of the app. */
    private static final HashSet<Integer> OPENED = new HashSet<>();

    /**
     * Two items with the same id share one opened state in OPENED.
     */
    public final int id;
    public final String title;
    public final String caption;
    public final Image image;
    public final String link;
    public final String trackCode;

    public LatestNewsItem(int id, String title, String caption, Image image, String link, String trackCode) {
        this.id = id;
        this.title = title;
        this.caption = caption;
        this.image = image;
        this.link = link;
        this.trackCode = trackCode;
    }

    /** {id, title, caption (or description), image[] (or photo.sizes), link (or url), track_code}. */
    public LatestNewsItem(JSONObject json) {
        // Each fallback applies only when the first key is absent: caption falls back to
        // description, and link falls back to url. trackCode is null when track_code is missing.
        // The image is always wrapped in a new Image, even when imageArray returns null.
        this(json.optInt("id"), json.optString("title"), json.optString("caption", json.optString("description")),
                new Image(imageArray(json)), json.optString("link", json.optString("url")), json.optString("track_code", null));
    }

    private static JSONArray imageArray(JSONObject json) {
        // image[] is used when it is an array. photo.sizes is used only otherwise, and the result
        // is null when neither exists.
        JSONArray image = json.optJSONArray("image");
        if (image == null) {
            JSONObject photo = json.optJSONObject("photo");
            if (photo != null) {
                image = photo.optJSONArray("sizes");
            }
        }
        return image;
    }

    /** Notes that the item was opened; see {@link #isOpened}. */
    public static void handleOpened(LatestNewsItem item) {
        // Both handleOpened and isOpened lock on the set, so updates made from one thread are seen
        // by the others.
        synchronized (OPENED) {
            OPENED.add(item.id);
        }
    }

    public static boolean isOpened(LatestNewsItem item) {
        synchronized (OPENED) {
            return OPENED.contains(item.id);
        }
    }

    @Override
    public int getType() {
        return TYPE_LATEST_NEWS_ITEM;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeString(title);
        s.writeString(caption);
        s.writeParcelable(image);
        s.writeString(link);
        s.writeString(trackCode);
    }
}
