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
        // All videos, or those of owner_id.
        ApiMethod list = p -> {
            boolean all = !p.has("owner_id");
            int ownerId = p.integer("owner_id", 0);
            return page(st, st.select("videos", r -> all || r.optInt("owner_id") == ownerId), p);
        };
        s.method("video.get", list);
        s.method("execute.getVideosWithProfiles", list);
        // Titles that contain q; longer/shorter bound the duration in seconds.
        s.method("execute.searchVideosWithProfiles", p -> {
            String q = p.str("q").toLowerCase(Locale.ROOT);
            int longer = p.integer("longer", 0);
            int shorter = p.integer("shorter", 0);
            return page(st, st.select("videos", r -> r.optString("title").toLowerCase(Locale.ROOT).contains(q)
                    && r.optInt("duration") >= longer && (shorter == 0 || r.optInt("duration") <= shorter)), p);
        });
    }

    private static JSONObject page(Store st, List<JSONObject> rows, Params p) throws ApiError {
        JSONObject page = Store.page(rows, p, 20);
        return p.flag("extended") ? st.withOwners(page, "owner_id") : page;
    }
}
