// Stand-in API server: the video catalog (sections of blocks, follow rows) and the video albums.
// Tables: "video_catalog_sections" {id, title, blocks: [block templates]}; a "videos" template is
// filled from table "videos" (all, or of its owner_id, most viewed first), an "action_follow"
// template from "users"/"groups" and the current user's follows ("friends", "friend_outgoing",
// "group_members"); a videos block pages its videos by start_from. "video_albums" {id, owner_id, title}; "video_album_items" {album_id,
// video_owner_id, video_id}.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VideoCatalogMethods implements Area {
    /** Blocks per page of a section. */
    private static final int SECTION_PAGE = 4;
    /** Videos shown in a videos block. */
    private static final int BLOCK_VIDEOS = 10;

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("video.getCatalog", p -> {
            Set<Integer> owners = new LinkedHashSet<>();
            JSONArray items = new JSONArray();
            for (JSONObject section : st.table("video_catalog_sections")) items.put(section(st, section, 0, p, owners));
            return withOwners(st, owners, Store.obj("items", items));
        });
        s.method("video.getCatalogSection", p -> {
            String id = p.str("section_id");
            JSONObject section = st.first("video_catalog_sections", r -> id.equals(r.optString("id")));
            if (section == null) throw new ApiError(ApiError.NOT_FOUND, "Section not found: " + id);
            Set<Integer> owners = new LinkedHashSet<>();
            JSONObject page = section(st, section, p.integer("start_from", 0), p, owners);
            return withOwners(st, owners, Store.obj("section", page));
        });
        s.method("video.getCatalogBlock", p -> {
            long id = Long.parseLong(p.str("block_id"));
            JSONObject template = null;
            for (JSONObject section : st.table("video_catalog_sections")) {
                JSONArray blocks = section.optJSONArray("blocks");
                for (int i = 0; blocks != null && i < blocks.length(); i++) {
                    if (blocks.optJSONObject(i).optLong("id") == id && "videos".equals(blocks.optJSONObject(i).optString("type"))) template = blocks.optJSONObject(i);
                }
            }
            if (template == null) throw new ApiError(ApiError.NOT_FOUND, "Block not found: " + id);
            Set<Integer> owners = new LinkedHashSet<>();
            JSONObject block = block(st, template, p.integer("start_from", 0), p.integer("count", BLOCK_VIDEOS), owners);
            return withOwners(st, owners, Store.obj("block", block));
        });
        s.method("groups.join", p -> {
            int groupId = group(st, p);
            // This stub ignores not_sure and always adds the membership at once, unlike the VK
            // API, where a closed community gets a join request instead of a member.
            synchronized (st) {
                if (!member(st, groupId)) st.table("group_members").add(Store.obj("group_id", groupId, "user_id", PollsMethods.me(st)));
            }
            return 1;
        });
        s.method("groups.leave", p -> {
            int groupId = group(st, p);
            int me = PollsMethods.me(st);
            st.remove("group_members", r -> r.optInt("group_id") == groupId && r.optInt("user_id") == me);
            return 1;
        });
        s.method("video.getAlbumsByVideo", p -> {
            int owner = owner(st, p);
            int target = p.integer("target_id");
            int video = video(st, target, p.integer("video_id"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : st.select("video_albums", r -> r.optInt("owner_id") == owner)) {
                rows.add(Store.obj("id", a.optInt("id"), "owner_id", owner, "title", a.optString("title"),
                        "contains", contains(st, a.optInt("id"), target, video) ? 1 : 0));
            }
            return Store.page(rows, p, 50);
        });
        s.method("execute.setVideoAlbums", p -> {
            int owner = owner(st, p);
            int target = p.integer("target_id");
            int video = video(st, target, p.integer("video_id"));
            List<Integer> add = p.ints("add_album_ids");
            List<Integer> remove = p.ints("remove_album_ids");
            for (int album : concat(add, remove)) {
                if (st.first("video_albums", r -> r.optInt("id") == album && r.optInt("owner_id") == owner) == null) {
                    throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: album " + album);
                }
            }
            synchronized (st) {
                for (int album : add) {
                    if (!contains(st, album, target, video)) st.table("video_album_items").add(Store.obj("album_id", album, "video_owner_id", target, "video_id", video));
                }
                for (int album : remove) {
                    st.remove("video_album_items", r -> r.optInt("album_id") == album && r.optInt("video_owner_id") == target && r.optInt("video_id") == video);
                }
            }
            return 1;
        });
    }

    /** A page of the section's blocks from offset on (count blocks), with next_from when more remain. */
    private static JSONObject section(Store st, JSONObject section, int offset, Params p, Set<Integer> owners) throws ApiError {
        JSONArray templates = section.optJSONArray("blocks");
        int total = templates == null ? 0 : templates.length();
        int end = Math.min(total, offset + Math.max(1, p.integer("count", SECTION_PAGE)));
        JSONArray blocks = new JSONArray();
        for (int i = Math.max(0, offset); i < end; i++) blocks.put(block(st, templates.optJSONObject(i), 0, BLOCK_VIDEOS, owners));
        JSONObject out = Store.obj("id", section.optString("id"), "title", section.optString("title"), "blocks", blocks);
        if (end < total) Store.set(out, "next_from", String.valueOf(end));
        return out;
    }

    /** A block from its template; a videos block gets count of its videos from offset on. */
    private static JSONObject block(Store st, JSONObject template, int offset, int count, Set<Integer> owners) {
        JSONObject block;
        try {
            block = new JSONObject(template.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        if ("videos".equals(template.optString("type"))) {
            boolean all = !template.has("owner_id");
            int ownerId = template.optInt("owner_id");
            List<JSONObject> videos = st.select("videos", r -> all || r.optInt("owner_id") == ownerId);
            videos.sort((a, b) -> b.optInt("views") - a.optInt("views"));
            JSONArray items = new JSONArray();
            int end = Math.min(videos.size(), Math.max(0, offset) + Math.max(1, count));
            for (int i = Math.max(0, offset); i < end; i++) {
                items.put(videos.get(i));
                owners.add(videos.get(i).optInt("owner_id"));
            }
            Store.set(block, "items", items);
            Store.set(block, "count", videos.size());
            if (end < videos.size()) Store.set(block, "next_from", String.valueOf(end));
        } else if ("action_follow".equals(template.optString("type"))) {
            int id = template.optInt("owner_id");
            int me = PollsMethods.me(st);
            if (id > 0) {
                JSONObject u = st.first("users", r -> r.optInt("id") == id);
                int followers = st.select("friends", r -> r.optInt("user_id") == id).size() + st.select("friend_outgoing", r -> r.optInt("user_id") == id).size();
                Store.set(block, "profile", Store.obj("id", id, "first_name", u == null ? "" : u.optString("first_name"), "last_name", u == null ? "" : u.optString("last_name"),
                        "photo_100", u == null ? "" : u.optString("photo_100"), "followers_count", followers, "subtitle", template.optString("subtitle", null)));
                Store.set(block, "is_subscribed", followers > 0);
            } else {
                JSONObject g = st.first("groups", r -> r.optInt("id") == -id);
                Store.set(block, "group", Store.obj("id", -id, "name", g == null ? "" : g.optString("name"), "photo_100", g == null ? "" : g.optString("photo_100"),
                        "type", g == null ? 0 : g.optInt("type"), "members_count", st.select("group_members", r -> r.optInt("group_id") == -id).size(),
                        "subtitle", template.optString("subtitle", null)));
                Store.set(block, "is_subscribed", member(st, -id));
            }
        }
        return block;
    }

    /** Adds "profiles" and "groups": the rows of the owners of the listed videos. */
    private static JSONObject withOwners(Store st, Set<Integer> ids, JSONObject answer) {
        JSONArray list = new JSONArray();
        for (int id : ids) list.put(Store.obj("owner_id", id));
        JSONObject owners = st.withOwners(Store.obj("items", list), "owner_id");
        Store.set(answer, "profiles", owners.opt("profiles"));
        Store.set(answer, "groups", owners.opt("groups"));
        return answer;
    }

    private static boolean member(Store st, int groupId) {
        int me = PollsMethods.me(st);
        return st.first("group_members", r -> r.optInt("group_id") == groupId && r.optInt("user_id") == me) != null;
    }

    private static int group(Store st, Params p) throws ApiError {
        int id = Math.abs(p.integer("group_id"));
        if (st.first("groups", r -> r.optInt("id") == id) == null) throw new ApiError(ApiError.NOT_FOUND, "Group not found");
        return id;
    }

    /** owner_id, the current user when 0 or missing. */
    private static int owner(Store st, Params p) throws ApiError {
        int owner = p.integer("owner_id", 0);
        return owner == 0 ? PollsMethods.me(st) : owner;
    }

    private static int video(Store st, int ownerId, int videoId) throws ApiError {
        if (st.first("videos", r -> r.optInt("owner_id") == ownerId && r.optInt("id") == videoId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "Video not found: " + ownerId + "_" + videoId);
        }
        return videoId;
    }

    private static boolean contains(Store st, int album, int ownerId, int videoId) {
        return st.first("video_album_items", r -> r.optInt("album_id") == album && r.optInt("video_owner_id") == ownerId && r.optInt("video_id") == videoId) != null;
    }

    private static List<Integer> concat(List<Integer> a, List<Integer> b) {
        List<Integer> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }
}
