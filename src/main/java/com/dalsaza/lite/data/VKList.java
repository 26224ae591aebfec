package com.dalsaza.lite.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One page of an API list: the items, the server's total count and where the next page starts.
 */
public class VKList<T> extends ArrayList<T> {
    private int total;
    private int hasMore;
    private String nextFrom;

    public VKList() {
    }

    public VKList(Collection<? extends T> items, int total) {
        super(items);
        this.total = total;
    }

    /**
     * Reads {"count", "items", "next_from"} (or a bare "items" array) with the parser; items the
     * parser rejects are skipped.
     */
    public VKList(JSONObject json, JsonParser<T> parser) {
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                try {
                    T t = parser.parse(item);
                    if (t != null) {
                        add(t);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        total = json.optInt("count", size());
        nextFrom = json.optString("next_from", null);
        hasMore = json.has("has_more") ? json.optInt("has_more") : (size() < total ? 1 : 0);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** 1 when the server has more items after this page, else 0. */
    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public String getNextFrom() {
        return nextFrom;
    }

    public void setNextFrom(String nextFrom) {
        this.nextFrom = nextFrom;
    }
}
