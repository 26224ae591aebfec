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
            // Every stored story is returned whatever the request's parameters, unlike the VK
            // API's stories.get, where owner_id picks whose stories come back.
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
        // A community's story (group_id) is published on the community's behalf.
        s.method("stories.getPhotoUploadServer", p -> Store.obj("upload_url", s.url() + "/upload/story?type=photo&group_id=" + p.integer("group_id", 0)));
        s.method("stories.getVideoUploadServer", p -> Store.obj("upload_url", s.url() + "/upload/story?type=video&group_id=" + p.integer("group_id", 0)));
        s.path("/upload/story", p -> {
            byte[] file = p.file("file");
            JSONObject up = st.add("story_uploads", Store.obj("type", p.str("type"), "group_id", p.integer("group_id", 0), "size", file.length,
                    "hash", Long.toHexString(new java.util.Random().nextLong()), "saved", 0));
            files.put(up.optInt("id"), file);
            return Store.obj("response", Store.obj("upload_result", up.optInt("id") + ":" + up.optString("hash")));
        });
        s.path("/story_files/", p -> {
            byte[] file = files.get(Integer.parseInt(p.method.substring(13)));
            if (file == null) throw new ApiError(ApiError.NOT_FOUND, "No such file");
            return file;
        });
        s.method("stories.save", p -> {
            JSONArray items = new JSONArray();
            for (String result : p.str("upload_results").split(",")) {
                JSONObject up = st.first("story_uploads", r -> result.equals(r.optInt("id") + ":" + r.optString("hash")) && r.optInt("saved") == 0);
                if (up == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: upload_results");
                Store.set(up, "saved", 1);
                int owner = up.optInt("group_id") != 0 ? -up.optInt("group_id") : me(st);
                items.put(st.add("stories", Store.obj("owner_id", owner, up.optString("type"), s.url() + "/story_files/" + up.optInt("id"),
                        "views", 0, "replies", Store.obj("count", 0, "new", 0), "can_reply", 1)));
            }
            return Store.obj("count", items.length(), "items", items);
        });
        // A mask's file is served here (a zip of its description); the answers point each mask's url at it.
        s.path("/mask_files/", p -> {
            int id = Integer.parseInt(p.method.substring(12));
            JSONObject mask = st.first("masks", m -> m.optInt("id") == id);
            if (mask == null) throw new ApiError(ApiError.NOT_FOUND, "No such mask");
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("mask.json"));
                zip.write(mask.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new ApiError(1, e.toString());
            }
            return out.toByteArray();
        });
        // Every section with its first page of masks.
        s.method("masks.getCatalog", p -> {
            JSONArray items = new JSONArray();
            for (JSONObject section : st.table("mask_sections")) {
                int id = section.optInt("id");
                JSONObject page = Store.page(st.select("masks", m -> m.optInt("section_id") == id), p, CATALOG_PAGE);
                items.put(Store.obj("section", section, "masks", withFiles(s, page.optJSONArray("items"))));
            }
            return Store.obj("count", items.length(), "items", items);
        });
        s.method("masks.get", p -> {
            int id = p.integer("section_id");
            if (st.first("mask_sections", r -> r.optInt("id") == id) == null) throw new ApiError(100, "No section " + id);
            JSONObject page = Store.page(st.select("masks", m -> m.optInt("section_id") == id), p, CATALOG_PAGE);
            Store.set(page, "items", withFiles(s, page.optJSONArray("items")));
            return page;
        });
    }

    /** Copies of the masks whose url is their file here. */
    private static JSONArray withFiles(StubServer s, JSONArray masks) {
        JSONArray out = new JSONArray();
        try {
            for (int i = 0; masks != null && i < masks.length(); i++) {
                JSONObject m = new JSONObject(masks.getJSONObject(i).toString());
                Store.set(m, "url", s.url() + "/mask_files/" + m.optInt("id"));
                out.put(m);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static int me(Store st) {
        JSONObject a = st.first("account", r -> true);
        return a == null ? 1 : a.optInt("id");
    }
}
