// Stand-in API server: stories and masks. Table "stories": {"id", "owner_id", "photo" or "video", "views",
// "replies": {"count", "new"}, "can_reply"}; "story_uploads": {"id", "type", "size", "hash", "saved"}; "mask_sections": {"id", "title"}; "masks": {"id",
// "owner_id", "section_id", "name", "preview_url", "url"}.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoriesMethods implements Area {
    static final int CATALOG_PAGE = 30;

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // Newest first, grouped by owner in the order of each owner's newest story.
        s.method("stories.get", p -> {
            Map<Integer, JSONArray> byOwner = new LinkedHashMap<>();
            List<JSONObject> rows = st.table("stories");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject r = rows.get(i);
                byOwner.computeIfAbsent(r.optInt("owner_id"), k -> new JSONArray()).put(r);
            }
            JSONArray items = new JSONArray();
            byOwner.forEach((owner, stories) -> items.put(Store.obj("owner_id", owner, "stories", stories,
                    "can_see_replies", owner == me(st) ? 1 : 0)));
            return Store.obj("count", items.length(), "items", items);
        });
        // Uploads: the file's bytes stay here (served at /story_files/ID); the result names the upload once.
        Map<Integer, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
        s.method("stories.getPhotoUploadServer", p -> Store.obj("upload_url", s.url() + "/upload/story?type=photo"));
        s.method("stories.getVideoUploadServer", p -> Store.obj("upload_url", s.url() + "/upload/story?type=video"));
        s.path("/upload/story", p -> {
            byte[] file = p.file("file");
            JSONObject up = st.add("story_uploads", Store.obj("type", p.str("type"), "size", file.length,
                    "hash", Long.toHexString(new java.util.Random().nextLong()), "saved", 0));
            files.put(up.optInt("id"), file);
            return Store.obj("response", Store.obj("upload_result", up.optInt("id") + ":" + up.optString("hash")));
        });
        s.path("/story_files/", p -> {
            byte[] file = files.get(Integer.parseInt(p.method.substring(13)));
            if (file == null) throw new ApiError(100, "No such file");
            return file;
        });
        s.method("stories.save", p -> {
            JSONArray items = new JSONArray();
            for (String result : p.str("upload_results").split(",")) {
                JSONObject up = st.first("story_uploads", r -> result.equals(r.optInt("id") + ":" + r.optString("hash")) && r.optInt("saved") == 0);
                if (up == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: upload_results");
                Store.set(up, "saved", 1);
                items.put(st.add("stories", Store.obj("owner_id", me(st), up.optString("type"), s.url() + "/story_files/" + up.optInt("id"),
                        "views", 0, "replies", Store.obj("count", 0, "new", 0), "can_reply", 1)));
            }
            return Store.obj("count", items.length(), "items", items);
        });
        // Every section with its first page of masks.
        s.method("masks.getCatalog", p -> {
            JSONArray items = new JSONArray();
            for (JSONObject section : st.table("mask_sections")) {
                int id = section.optInt("id");
                JSONObject page = Store.page(st.select("masks", m -> m.optInt("section_id") == id), p, CATALOG_PAGE);
                items.put(Store.obj("section", section, "masks", page.optJSONArray("items")));
            }
            return Store.obj("count", items.length(), "items", items);
        });
        s.method("masks.get", p -> {
            int id = p.integer("section_id");
            if (st.first("mask_sections", r -> r.optInt("id") == id) == null) throw new ApiError(100, "No section " + id);
            return Store.page(st.select("masks", m -> m.optInt("section_id") == id), p, CATALOG_PAGE);
        });
    }

    private static int me(Store st) {
        JSONObject a = st.first("account", r -> true);
        return a == null ? 1 : a.optInt("id");
    }
}
