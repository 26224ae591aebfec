/*
 * Holds a titled list of LatestNewsItem articles. It is built from JSON, or read back from the
 * Serializer stream as the title followed by the item list.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A feed block of latest news articles.
 */
public class LatestNews extends NewsEntry {
    public static final Serializer.ParcelableCreator<LatestNews> CREATOR = new Serializer.ParcelableCreator<LatestNews>() {
        @Override
        public LatestNews createFromSerializer(Serializer s) {
            return new LatestNews(s.readString(), s.<LatestNewsItem>readArrayList(LatestNewsItem.class.getClassLoader()));
        }

        @Override
        public LatestNews[] newArray(int size) {
            return new LatestNews[size];
        }
    };

    public final String title;
    private final ArrayList<LatestNewsItem> items;

    /**
     * The list is stored as given, not copied, and getItems hands out that same list.
     */
    public LatestNews(String title, ArrayList<LatestNewsItem> items) {
        this.title = title;
        this.items = items;
    }

    /** {title, items[]}. */
    public LatestNews(JSONObject json) {
        title = json.optString("title");
        items = new ArrayList<>();
        JSONArray a = json.optJSONArray("items");
        // A missing items array leaves the list empty, not null.
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            // Elements that are not JSON objects are skipped rather than turned into items.
            if (o != null) {
                items.add(new LatestNewsItem(o));
            }
        }
    }

    public ArrayList<LatestNewsItem> getItems() {
        return items;
    }

    @Override
    public int getType() {
        return TYPE_LATEST_NEWS;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(title);
        s.writeList(items);
    }
}
