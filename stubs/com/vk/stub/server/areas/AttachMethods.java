// Stand-in API server: the methods of the attach picker, profile and communities area
// (gifts catalog, community members).
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Gifts: the categories of table "gift_categories" and the user's votes ("gift_balance").
 * Sticker packs: rows of "sticker_packs".
 * Members: rows of "group_members" (group_id, user_id, role) joined with "users"; filter
 * "managers" keeps those with a role.
 */
public class AttachMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("gifts.getCatalog", p -> {
            JSONArray items = new JSONArray();
            for (JSONObject c : st.table("gift_categories")) items.put(c);
            JSONObject balance = st.first("gift_balance", r -> true);
            return Store.obj("balance", balance == null ? 0 : balance.optInt("balance"), "items", items);
        });
        // Sticker packs of table "sticker_packs"; filter "purchased" keeps those with "purchased" 1.
        s.method("store.getProducts", p -> {
            if (!p.str("type").equals("stickers")) throw new ApiError(100, "One of the parameters specified was missing or invalid: type");
            boolean purchased = p.str("filters", "").contains("purchased");
            return Store.page(st.select("sticker_packs", r -> !purchased || r.optInt("purchased") == 1), p, 100);
        });
        s.method("groups.getMembers", p -> {
            int groupId = Math.abs(p.integer("group_id"));
            String filter = p.str("filter", "");
            if (!filter.isEmpty() && !filter.equals("managers")) throw new ApiError(100, "One of the parameters specified was missing or invalid: filter");
            List<JSONObject> members = st.select("group_members", r -> r.optInt("group_id") == groupId
                    && (filter.isEmpty() || !r.optString("role").isEmpty()));
            JSONObject page = Store.page(members, p, 1000);
            JSONArray users = new JSONArray();
            JSONArray rows = page.optJSONArray("items");
            for (int i = 0; i < rows.length(); i++) {
                int uid = rows.optJSONObject(i).optInt("user_id");
                JSONObject u = st.first("users", r -> r.optInt("id") == uid);
                if (u != null) users.put(u);
            }
            Store.set(page, "items", users);
            return page;
        });
    }
}
