// Stand-in API server: search.* methods, users.search and newsfeed.search, over the tables "users",
// "groups", "apps" and "wall_posts". Own tables: "search_recents" ({"target_id"}: profiles opened from a
// search, oldest first; negative ids are groups) and "search_people" ({"user_id", "country", "city",
// "relation"}: what a people search filters by).
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchMethods implements Area {
    static final String RECENTS = "search_recents";

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // With q: users, then communities, whose name contains it, then mini apps by title (filters:
        // "friends" users only, "groups" communities only); without: the recents, newest first. At most limit of them.
        s.method("search.getHints", p -> {
            String q = lower(p.str("q", ""));
            int limit = p.integer("limit", 9);
            String filters = p.str("filters", "");
            JSONArray items = new JSONArray();
            if (q.isEmpty()) {
                List<JSONObject> recents = st.select(RECENTS, r -> true);
                Collections.reverse(recents);
                for (JSONObject r : recents) {
                    int id = r.optInt("target_id");
                    JSONObject row = owner(st, id);
                    if (row != null && items.length() < limit) items.put(hint(id < 0 ? "groups" : "users", row));
                }
            }
            for (String table : new String[]{"users", "groups"}) {
                boolean wanted = filters.isEmpty() || filters.contains(table.equals("users") ? "friends" : "groups");
                if (q.isEmpty() || !wanted) continue;
                for (JSONObject row : st.select(table, r -> name(r).contains(q))) {
                    if (items.length() < limit) items.put(hint(table, row));
                }
            }
            if (!q.isEmpty() && filters.isEmpty()) {
                for (JSONObject row : st.select("apps", r -> lower(r.optString("title")).contains(q))) {
                    if (items.length() < limit) items.put(Store.obj("type", "app", "app", row));
                }
            }
            return Store.obj("count", items.length(), "items", items);
        });
        s.method("search.addRecents", p -> {
            int id = p.integer("target_id");
            if (owner(st, id) == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: " + id);
            synchronized (st) {
                st.remove(RECENTS, r -> r.optInt("target_id") == id);
                st.table(RECENTS).add(Store.obj("target_id", id));
            }
            return 1;
        });
        s.method("search.clearRecents", p -> {
            st.remove(RECENTS, r -> true);
            return 1;
        });
        // Users whose name contains q and whose "search_people" row matches country, city and status.
        s.method("users.search", p -> {
            String q = lower(p.str("q", ""));
            int country = p.integer("country", 0), city = p.integer("city", 0), status = p.integer("status", 0);
            List<JSONObject> rows = st.select("users", u -> {
                JSONObject d = st.first("search_people", r -> r.optInt("user_id") == u.optInt("id"));
                return name(u).contains(q) && (country == 0 || d != null && d.optInt("country") == country)
                        && (city == 0 || d != null && d.optInt("city") == city)
                        && (status == 0 || d != null && d.optInt("relation") == status);
            });
            return Store.page(rows, p, 20);
        });
        // Posts whose text contains q, newest first; without q the most liked ones. Paged by start_from.
        s.method("newsfeed.search", p -> {
            String q = lower(p.str("q", ""));
            List<JSONObject> posts = st.select(NewsfeedMethods.POSTS, r -> "post".equals(r.optString("post_type"))
                    && lower(r.optString("text")).contains(q));
            posts.sort(Comparator.comparingInt((JSONObject r) -> q.isEmpty() ? likes(r) : r.optInt("date")).reversed());
            int from = Math.max(0, Integer.parseInt(p.str("start_from", "0")));
            int count = Math.max(0, p.integer("count", 20));
            JSONArray page = new JSONArray();
            for (int i = from; i < posts.size() && i < from + count; i++) {
                JSONObject item = copy(posts.get(i));
                Store.set(item, "type", "post");
                Store.set(item, "source_id", item.optInt("owner_id"));
                Store.set(item, "post_id", item.optInt("id"));
                page.put(item);
            }
            JSONObject out = Store.obj("items", page, "count", posts.size(),
                    "profiles", new JSONArray(st.table("feed_profiles")), "groups", new JSONArray(st.table("feed_groups")));
            if (from + count < posts.size()) Store.set(out, "next_from", String.valueOf(from + count));
            return out;
        });
    }

    private static JSONObject owner(Store st, int id) {
        return st.first(id < 0 ? "groups" : "users", r -> r.optInt("id") == Math.abs(id));
    }

    private static JSONObject hint(String table, JSONObject row) {
        String type = table.equals("users") ? "profile" : "group";
        return Store.obj("type", type, type, row);
    }

    private static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int likes(JSONObject post) {
        JSONObject l = post.optJSONObject("likes");
        return l == null ? 0 : l.optInt("count");
    }

    private static String lower(String s) {
        return s.trim().toLowerCase(Locale.ROOT);
    }

    static String name(JSONObject r) {
        return (r.optString("first_name") + " " + r.optString("last_name") + " " + r.optString("name")).toLowerCase(Locale.ROOT);
    }
}
