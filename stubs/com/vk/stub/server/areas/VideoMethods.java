// Stand-in API server: video methods, over the table "videos" (rows as the API gives them).
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.ApiMethod;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

public class VideoMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // The sample video that the player section plays, from the seed folder.
        s.path("/video.mp4", p -> {
            try {
                return java.nio.file.Files.readAllBytes(new java.io.File(st.dir, "video.mp4").toPath());
            } catch (java.io.IOException e) {
                throw new ApiError(1, "No video: " + e);
            }
        });
        // All videos, or those of owner_id.
        ApiMethod list = p -> {
            boolean all = !p.has("owner_id");
            int ownerId = p.integer("owner_id", 0);
            return page(st, st.select("videos", r -> all || r.optInt("owner_id") == ownerId), p);
        };
        s.method("video.get", list);
        s.method("execute.getVideosWithProfiles", list);
        // Titles that contain q; longer/shorter bound the duration in seconds; adult=0 drops adult
        // videos, hd=1 keeps HD ones, date keeps those uploaded since; sort 0 by date, 1 by duration;
        // search_own=1 puts the caller's own videos first.
        s.method("execute.searchVideosWithProfiles", p -> {
            String q = p.str("q").toLowerCase(Locale.ROOT);
            int longer = p.integer("longer", 0);
            int shorter = p.integer("shorter", 0);
            boolean safe = "0".equals(p.str("adult", "1"));
            int since = p.integer("date", 0);
            List<JSONObject> rows = st.select("videos", r -> r.optString("title").toLowerCase(Locale.ROOT).contains(q)
                    && r.optInt("duration") >= longer && (shorter == 0 || r.optInt("duration") <= shorter)
                    && !(safe && r.optInt("adult") == 1) && (!p.flag("hd") || r.optInt("hd") == 1) && r.optInt("date") >= since);
            int sort = p.integer("sort", 2);
            if (sort == 0) rows.sort((a, b) -> b.optInt("date") - a.optInt("date"));
            if (sort == 1) rows.sort((a, b) -> b.optInt("duration") - a.optInt("duration"));
            if (p.flag("search_own")) rows.sort((a, b) -> Boolean.compare(a.optInt("owner_id") != ProfileMethods.me(st), b.optInt("owner_id") != ProfileMethods.me(st)));
            return page(st, rows, p);
        });
    }

    private static JSONObject page(Store st, List<JSONObject> rows, Params p) throws ApiError {
        JSONObject page = Store.page(rows, p, 20);
        // execute.* scripts list the owners unless told not to.
        boolean owners = p.flag("extended") || (!p.has("extended") && p.method.startsWith("execute."));
        return owners ? st.withOwners(page, "owner_id") : page;
    }
}
