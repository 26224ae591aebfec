// Stand-in API server: the methods of the community page (profile area).
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Communities of table "communities" with their addresses ("group_addresses", by group_id).
 * groups.getById adds the first address as "main_address" and the count as counters.addresses;
 * groups.getAddresses pages them, filtered by address_ids, nearest first with latitude/longitude
 * (each with its "distance" in metres).
 */
public class ProfileMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("groups.getById", p -> {
            JSONArray out = new JSONArray();
            p.str("group_ids");
            for (int id : p.ints("group_ids")) {
                int gid = Math.abs(id);
                JSONObject g = st.first("communities", r -> r.optInt("id") == gid);
                if (g == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: group " + gid);
                JSONObject copy = copy(g);
                List<JSONObject> addresses = st.select("group_addresses", r -> r.optInt("group_id") == gid);
                Store.set(copy, "counters", Store.obj("addresses", addresses.size()));
                if (!addresses.isEmpty()) Store.set(copy, "main_address", addresses.get(0));
                out.put(copy);
            }
            return out;
        });
        s.method("groups.getAddresses", p -> {
            int gid = Math.abs(p.integer("group_id"));
            List<Integer> ids = p.has("address_ids") ? p.ints("address_ids") : null;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : st.select("group_addresses", r -> r.optInt("group_id") == gid
                    && (ids == null || ids.contains(r.optInt("id"))))) rows.add(copy(r));
            if (p.has("latitude") && p.has("longitude")) {
                double lat = Double.parseDouble(p.str("latitude")), lng = Double.parseDouble(p.str("longitude"));
                for (JSONObject r : rows) Store.set(r, "distance", distance(lat, lng, r.optDouble("latitude"), r.optDouble("longitude")));
                rows.sort(Comparator.comparingInt(r -> r.optInt("distance")));
            }
            return Store.page(rows, p, 10);
        });
    }

    static JSONObject copy(JSONObject row) {
        JSONObject o = new JSONObject();
        for (String k : row.keySet()) Store.set(o, k, row.opt(k));
        return o;
    }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }
}
