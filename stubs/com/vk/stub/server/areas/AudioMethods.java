// Stand-in API server: audio methods, over tables "audios", "playlists" (each with "audios": the
// "owner_id"_"id" of its tracks) and "catalog_blocks" (an artist's blocks, "audios" the same way).
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioMethods implements Area {
    /** The signed-in user when a call names no owner. */
    static final int ME = 1;
    /** Tracks a catalog block shows before its next_from. */
    static final int BLOCK_SIZE = 3;

    private Store st;

    @Override
    public void register(StubServer s) {
        st = s.store;
        s.method("audio.get", p -> {
            // A missing owner_id falls back to the fixed user ME (1), whereas the VK API defaults
            // it to the user of the access token.
            int owner = p.integer("owner_id", ME);
            if (!p.has("playlist_id")) {
                return Store.page(st.select("audios", r -> r.optInt("owner_id") == owner), p, 100);
            }
            return Store.page(tracks(playlist(owner, p.integer("playlist_id")).optJSONArray("audios")), p, 100);
        });
        s.method("audio.search", p -> {
            // The user's own tracks first; "own_count" tells how many of the page's items are theirs.
            String q = p.str("q").toLowerCase(Locale.ROOT);
            List<JSONObject> found = st.select("audios", r -> (r.optString("artist") + " " + r.optString("title"))
                    .toLowerCase(Locale.ROOT).contains(q));
            found.sort((x, y) -> Boolean.compare(x.optInt("owner_id") != ME, y.optInt("owner_id") != ME));
            JSONObject page = Store.page(found, p, 50);
            int own = 0;
            JSONArray items = page.optJSONArray("items");
            for (int i = 0; i < items.length(); i++) if (items.optJSONObject(i).optInt("owner_id") == ME) own++;
            Store.set(page, "own_count", own);
            return page;
        });
        s.method("audio.getPlaylists", p -> {
            int owner = p.integer("owner_id", ME);
            List<JSONObject> rows = st.select("playlists", r -> r.optInt("owner_id") == owner);
            for (JSONObject r : rows) playlist(owner, r.optInt("id"));
            JSONObject page = Store.page(rows, p, 20);
            int next = p.integer("offset", 0) + page.optJSONArray("items").length();
            Store.set(page, "next_from", next < page.optInt("count") ? String.valueOf(next) : "");
            JSONObject user = st.first("users", r -> r.optInt("id") == owner);
            if (user != null) Store.set(page, "owner", user);
            return page;
        });
        s.method("audio.getPlaylistById", p -> playlist(p.integer("owner_id"), p.integer("playlist_id")));
        s.method("audio.followPlaylist", p -> {
            JSONObject src = playlist(p.integer("owner_id"), p.integer("playlist_id"));
            JSONObject copy = Store.obj();
            for (java.util.Iterator<String> k = src.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!key.equals("id")) Store.set(copy, key, src.opt(key));
            }
            // The followed copy always goes to the fixed user ME, where the VK API adds it to the
            // user of the access token.
            Store.set(copy, "owner_id", ME);
            Store.set(copy, "original", Store.obj("owner_id", src.optInt("owner_id"), "playlist_id", src.optInt("id")));
            return st.add("playlists", copy);
        });
        s.method("audio.deletePlaylist", p -> {
            int owner = p.integer("owner_id");
            int id = p.integer("playlist_id");
            if (st.remove("playlists", r -> r.optInt("owner_id") == owner && r.optInt("id") == id) == 0) {
                throw new ApiError(ApiError.NOT_FOUND, "Playlist not found");
            }
            return 1;
        });
        s.method("audio.addToPlaylist", p -> {
            JSONArray audios = playlist(p.integer("owner_id"), p.integer("playlist_id")).optJSONArray("audios");
            JSONArray added = new JSONArray();
            for (String mid : p.str("audio_ids").split(",")) {
                audios.put(mid.trim());
                added.put(Store.obj("audio_id", mid.trim()));
            }
            return added;
        });
        s.method("audio.editPlaylist", p -> {
            JSONArray audios = new JSONArray();
            for (String mid : p.str("audio_ids", "").split(",")) {
                if (!mid.trim().isEmpty()) audios.put(mid.trim());
            }
            Store.set(playlist(p.integer("owner_id"), p.integer("playlist_id")), "audios", audios);
            return 1;
        });
        s.method("audio.getCatalog", p -> {
            String artist = p.str("artist_id");
            List<JSONObject> blocks = new ArrayList<>();
            for (JSONObject b : st.select("catalog_blocks", r -> artist.equals(r.optString("artist_id")))) {
                blocks.add(block(b, 0, BLOCK_SIZE));
            }
            int from = p.has("start_from") ? p.integer("start_from") : 0;
            int count = p.integer("count", 10);
            if (count == 0) count = 10;
            Params paged = new Params(p.method, java.util.Map.of("offset", "" + from, "count", "" + count));
            JSONObject page = Store.page(blocks, paged, count);
            Store.set(page, "next_from", from + count < blocks.size() ? String.valueOf(from + count) : "");
            return page;
        });
        s.method("audio.getCatalogBlockById", p -> {
            String id = p.str("block_id");
            JSONObject b = st.first("catalog_blocks", r -> id.equals(r.optString("id")));
            if (b == null) throw new ApiError(ApiError.NOT_FOUND, "Block not found");
            int from = p.has("start_from") ? p.integer("start_from") : 0;
            return Store.obj("block", block(b, from, p.integer("count", BLOCK_SIZE)));
        });
    }

    private JSONObject playlist(int owner, int id) throws ApiError {
        JSONObject pl = st.first("playlists", r -> r.optInt("owner_id") == owner && r.optInt("id") == id);
        if (pl == null) throw new ApiError(ApiError.NOT_FOUND, "Playlist not found");
        JSONArray audios = pl.optJSONArray("audios");
        Store.set(pl, "count", audios == null ? 0 : audios.length());
        if (audios == null) Store.set(pl, "audios", new JSONArray());
        return pl;
    }

    /** The tracks of a list of "owner_id"_"id" ids, in its order. */
    private List<JSONObject> tracks(JSONArray mids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; mids != null && i < mids.length(); i++) {
            String mid = mids.optString(i);
            JSONObject t = st.first("audios", r -> mid.equals(r.optInt("owner_id") + "_" + r.optInt("id")));
            if (t != null) out.add(t);
        }
        return out;
    }

    /** A block with the tracks from..from+count and the next_from after them. */
    private JSONObject block(JSONObject b, int from, int count) {
        List<JSONObject> all = tracks(b.optJSONArray("audios"));
        JSONArray audios = new JSONArray();
        for (int i = from; i < all.size() && i < from + count; i++) audios.put(all.get(i));
        return Store.obj("id", b.optString("id"), "type", b.optString("type", "audios_list"), "title", b.optString("title"),
                "source", "artist", "count", all.size(), "audios", audios,
                "next_from", from + count < all.size() ? String.valueOf(from + count) : "");
    }
}
