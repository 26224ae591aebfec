// Stand-in API server: fave.* methods (bookmarks). Table "fave_items": one row per bookmark,
// {"type", "owner_id", "item_id", "tag_ids"}; table "articles" gives the article for a url.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

public class FaveMethods implements Area {
    static final String ITEMS = "fave_items";

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("fave.addArticle", p -> {
            String url = p.str("url");
            JSONObject a = st.first("articles", r -> url.equals(r.optString("url")));
            if (a == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: " + url);
            return add(st, "article", a.optInt("owner_id"), a.optInt("id"));
        });
        s.method("fave.addNarrative", p -> add(st, "narrative", p.integer("owner_id"), p.integer("narrative_id")));
        s.method("fave.addProduct", p -> add(st, "product", p.integer("owner_id"), p.integer("id")));
        s.method("fave.addPage", p -> {
            int id = p.has("user_id") ? p.integer("user_id") : -p.integer("group_id");
            return add(st, "page", id, id);
        });
        s.method("execute.getFave", p -> faves(st, p));
        s.method("execute.getFaveWithPages", p -> {
            java.util.List<JSONObject> pages = new java.util.ArrayList<>();
            for (JSONObject r : st.select(ITEMS, r -> "page".equals(r.optString("type")) && tagged(r, p))) {
                int id = r.optInt("owner_id");
                JSONObject owner = st.first(id < 0 ? "groups" : "users", u -> u.optInt("id") == Math.abs(id));
                String type = id < 0 ? "group" : "user";
                pages.add(Store.obj("type", type, type, owner == null ? Store.obj("id", Math.abs(id)) : owner, "tags", r.optJSONArray("tag_ids")));
            }
            return Store.obj("faves", faves(st, p), "pages", Store.page(pages, p, 50));
        });
        s.method("fave.removeArticle", p -> remove(st, "article", p.integer("owner_id"), p.integer("article_id")));
        s.method("fave.removeVideo", p -> remove(st, "video", p.integer("owner_id"), p.integer("id")));
        s.method("fave.removePodcastEpisode", p -> remove(st, "podcast", p.integer("owner_id"), p.integer("episode_id")));
        s.method("fave.removeNarrative", p -> remove(st, "narrative", p.integer("owner_id"), p.integer("narrative_id")));
        s.method("fave.setTags", p -> {
            String type = p.str("item_type");
            JSONArray tags = new JSONArray(p.ints("tag_ids"));
            JSONObject item = st.first(ITEMS, r -> type.equals(r.optString("type")) && matches(r, p));
            if (item == null) return 0;
            synchronized (st) {
                Store.set(item, "tag_ids", tags);
            }
            return 1;
        });
    }

    /** The saved items (pages aside) of the item_type and tag_id asked for, each with its object by type name. */
    private static JSONObject faves(Store st, Params p) throws ApiError {
        String type = p.str("item_type", null);
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject r : st.select(ITEMS, r -> !"page".equals(r.optString("type")) && (type == null || type.equals(r.optString("type"))) && tagged(r, p))) {
            String t = r.optString("type");
            JSONObject obj = st.first("article".equals(t) ? "articles" : "video".equals(t) ? "videos" : t + "s",
                    o -> o.optInt("id") == r.optInt("item_id") && o.optInt("owner_id") == r.optInt("owner_id"));
            if (obj == null) obj = Store.obj("id", r.optInt("item_id"), "owner_id", r.optInt("owner_id"), "title", t + " " + r.optInt("item_id"));
            out.add(Store.obj("type", t, t, obj, "tags", r.optJSONArray("tag_ids")));
        }
        JSONObject page = Store.page(out, p, 50);
        Store.set(page, "tags", new JSONArray(st.table("fave_tags")));
        return page;
    }

    /** Without tag_id every row; else the rows that carry the tag. */
    private static boolean tagged(JSONObject r, Params p) {
        if (!p.has("tag_id")) return true;
        JSONArray tags = r.optJSONArray("tag_ids");
        for (int i = 0; tags != null && i < tags.length(); i++) if (String.valueOf(tags.optInt(i)).equals(p.map.get("tag_id"))) return true;
        return false;
    }

    private static boolean matches(JSONObject r, Params p) {
        if (p.has("link_id")) return p.map.get("link_id").equals(r.optString("link_id"));
        if (p.has("link_url")) return p.map.get("link_url").equals(r.optString("url"));
        return r.optInt("item_id") == Integer.parseInt(p.str("item_id", "0"))
                && r.optInt("owner_id") == Integer.parseInt(p.str("item_owner_id", "0"));
    }

    /** Adds the bookmark once: adding it again leaves one row. */
    private static int add(Store st, String type, int ownerId, int itemId) {
        synchronized (st) {
            if (st.first(ITEMS, r -> is(r, type, ownerId, itemId)) == null) {
                st.table(ITEMS).add(0, Store.obj("type", type, "owner_id", ownerId, "item_id", itemId, "tag_ids", new JSONArray()));
            }
        }
        return 1;
    }

    /** 1 when a bookmark went, else 0. */
    private static int remove(Store st, String type, int ownerId, int itemId) {
        return st.remove(ITEMS, r -> is(r, type, ownerId, itemId)) > 0 ? 1 : 0;
    }

    private static boolean is(JSONObject r, String type, int ownerId, int itemId) {
        return type.equals(r.optString("type")) && r.optInt("owner_id") == ownerId && r.optInt("item_id") == itemId;
    }
}
