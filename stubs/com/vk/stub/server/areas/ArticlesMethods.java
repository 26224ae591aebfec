// Stand-in API server: articles.* and the online state (account.setOnline / setOffline). Table "articles":
// {"id", "owner_id", "url", "title", "subtitle", "date", "views"}; is_favorite follows the bookmarks. Each
// article's page is served at the path of its url (the app's web.host setting points its web requests here).
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArticlesMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("articles.getOwnerPublished", p -> {
            int owner = p.integer("owner_id");
            String sort = p.str("sort_by", "date");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : st.select("articles", r -> r.optInt("owner_id") == owner)) {
                JSONObject copy = Store.obj("id", a.optInt("id"), "owner_id", owner, "url", a.optString("url"), "title", a.optString("title"),
                        "subtitle", a.optString("subtitle"), "date", a.optLong("date"), "views", a.optInt("views"),
                        "is_favorite", st.first(FaveMethods.ITEMS, f -> "article".equals(f.optString("type"))
                                && f.optInt("owner_id") == owner && f.optInt("item_id") == a.optInt("id")) != null);
                rows.add(copy);
            }
            rows.sort((x, y) -> "views".equals(sort) ? Integer.compare(y.optInt("views"), x.optInt("views")) : Long.compare(y.optLong("date"), x.optLong("date")));
            return Store.page(rows, p, 20);
        });
        // The page of the stored article whose url has the path, whenever it was added; the other paths have none.
        s.path("/", p -> {
            JSONObject a = st.first("articles", r -> p.method.equals(java.net.URI.create(r.optString("url")).getPath()));
            if (a == null) throw new ApiError(ApiError.NOT_FOUND, "Unknown path: " + p.method);
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.optString("title") + "</title></head><body><h1>"
                    + a.optString("title") + "</h1><p>" + a.optString("subtitle") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        s.method("account.setOnline", p -> setOnline(st, true));
        s.method("account.setOffline", p -> setOnline(st, false));
    }

    /** Keeps the state in table "online" (one row). */
    private static int setOnline(Store st, boolean online) {
        synchronized (st) {
            st.remove("online", r -> true);
            st.table("online").add(Store.obj("online", online));
        }
        return 1;
    }
}
