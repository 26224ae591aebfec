package com.dalsaza.lite.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The apps of the menu: the pinned ones first, then the rest, with the server's total.
 */
public class VkAppsList {
    public final ArrayList<ApiApplication> pinned = new ArrayList<>();
    public final ArrayList<ApiApplication> apps = new ArrayList<>();
    public final int count;

    /** {count, items[]}; an app with is_pinned goes to {@link #pinned}. */
    public VkAppsList(JSONObject json) {
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null) {
                ApiApplication app = new ApiApplication(o);
                (app.isPinned ? pinned : apps).add(app);
            }
        }
        count = json.optInt("count", pinned.size() + apps.size());
    }
}
