// Stand-in API server: search.* methods, over the tables "users" and "groups".
package com.vk.stub.server.areas;

import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public class SearchMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // Users, then communities, whose name contains q; at most limit of them.
        s.method("search.getHints", p -> {
            String q = p.str("q").trim().toLowerCase(Locale.ROOT);
            int limit = p.integer("limit", 9);
            JSONArray items = new JSONArray();
            for (String table : new String[]{"users", "groups"}) {
                String type = table.equals("users") ? "profile" : "group";
                for (JSONObject row : st.select(table, r -> name(r).contains(q))) {
                    if (items.length() < limit) items.put(Store.obj("type", type, type, row));
                }
            }
            return Store.obj("count", items.length(), "items", items);
        });
    }

    static String name(JSONObject r) {
        return (r.optString("first_name") + " " + r.optString("last_name") + " " + r.optString("name")).toLowerCase(Locale.ROOT);
    }
}
