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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Communities of table "communities" with their addresses ("group_addresses", by group_id).
 * groups.getById adds the first address as "main_address" and the count as counters.addresses;
 * groups.getAddresses pages them, filtered by address_ids, nearest first with latitude/longitude
 * (each with its "distance" in metres). groups.getById also counts the members ("group_members")
 * and tells whether the signed-in user manages the community (is_admin, a member with a role).
 * A new owner photo: photos.getOwnerPhotoUploadServer, a multipart upload of "photo", then
 * photos.saveOwnerPhoto, which makes the upload the user's photo_100 (a community's photo_200).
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
                List<JSONObject> members = st.select("group_members", r -> r.optInt("group_id") == gid);
                Store.set(copy, "counters", Store.obj("addresses", addresses.size(), "members", members.size()));
                Store.set(copy, "is_admin", manages(st, gid) ? 1 : 0);
                if (!addresses.isEmpty()) Store.set(copy, "main_address", addresses.get(0));
                out.put(copy);
            }
            return out;
        });
        // A new photo of the user (or of a community the user manages): an upload, then its save.
        Map<Integer, byte[]> files = new HashMap<>();
        s.method("photos.getOwnerPhotoUploadServer", p -> Store.obj("upload_url",
                s.url() + "/upload/owner_photo?owner_id=" + p.integer("owner_id", me(st))));
        s.path("/upload/owner_photo", p -> {
            byte[] file = p.file("photo");
            JSONObject up = st.add("owner_photos", Store.obj("owner_id", p.integer("owner_id"), "size", file.length,
                    "hash", Long.toHexString(new java.util.Random().nextLong()), "saved", 0));
            files.put(up.optInt("id"), file);
            return Store.obj("server", 1, "photo", String.valueOf(up.optInt("id")), "hash", up.optString("hash"));
        });
        s.path("/owner_photo_files/", p -> {
            byte[] file = files.get(Integer.parseInt(p.method.substring("/owner_photo_files/".length())));
            if (file == null) throw new ApiError(ApiError.NOT_FOUND, "No such file");
            return file;
        });
        s.method("photos.saveOwnerPhoto", p -> {
            String photo = p.str("photo"), hash = p.str("hash");
            JSONObject up = st.first("owner_photos", r -> String.valueOf(r.optInt("id")).equals(photo) && r.optString("hash").equals(hash));
            if (up == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: photo");
            int owner = up.optInt("owner_id");
            if (owner != me(st) && !(owner < 0 && manages(st, -owner))) throw new ApiError(15, "Access denied");
            String url = s.url() + "/owner_photo_files/" + up.optInt("id");
            JSONObject row = owner < 0 ? st.first("communities", r -> r.optInt("id") == -owner) : st.first("users", r -> r.optInt("id") == owner);
            if (row == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: owner " + owner);
            synchronized (st) {
                Store.set(row, owner < 0 ? "photo_200" : "photo_100", url);
                Store.set(up, "saved", 1);
            }
            return Store.obj("photo_src", url, "saved", 1);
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

    /** Whether the signed-in user has a role in the community. */
    static boolean manages(Store st, int gid) {
        return st.first("group_members", r -> r.optInt("group_id") == gid && r.optInt("user_id") == me(st)
                && !r.optString("role").isEmpty()) != null;
    }

    static int me(Store st) {
        JSONObject a = st.first("account", r -> true);
        return a == null ? 1 : a.optInt("id");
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
