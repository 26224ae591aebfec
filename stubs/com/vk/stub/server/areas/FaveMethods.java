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
        s.method("fave.addProduct", p -> add(st, "product", p.integer("owner_id"), p.integer("id")));
        s.method("fave.addPage", p -> {
            int id = p.has("user_id") ? p.integer("user_id") : -p.integer("group_id");
            return add(st, "page", id, id);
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
