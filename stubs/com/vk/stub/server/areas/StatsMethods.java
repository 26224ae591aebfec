// Stand-in API server: stats.* methods. Table "stats_visits": one row per visit of a community,
// {"group_id", "user_id", "sex", "age", "city"}; stats.get counts them. stats.trackUploadServerState
// keeps each report in table "upload_stats"; the counters ping (path /counters.php) is counted in "counter_hits".
package com.vk.stub.server.areas;

import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatsMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("stats.get", p -> {
            int group = p.integer("group_id");
            List<JSONObject> visits = st.select("stats_visits", r -> r.optInt("group_id") == group);
            JSONObject visitors = Store.obj("views", visits.size(), "sex", count(visits, "sex", "value"),
                    "age", count(visits, "age", "value"), "cities", count(visits, "city", "name"),
                    "sex_age", count(visits.stream().map(r -> Store.obj("k", r.optString("sex") + ";" + r.optString("age"))).collect(java.util.stream.Collectors.toList()), "k", "value"));
            return new JSONArray().put(Store.obj("period_from", 0, "visitors", visitors));
        });
        s.method("stats.trackVisitor", p -> {
            st.add("stats_visits", Store.obj("group_id", p.integer("group_id"), "user_id", PollsMethods.me(st),
                    "sex", p.str("sex", "unknown"), "age", p.str("age", "unknown"), "city", p.str("city", "unknown")));
            return 1;
        });
        // The counters ping: each hit is kept in table "counter_hits" with its query.
        s.path("/counters.php", p -> {
            st.add("counter_hits", Store.obj("query", new JSONObject(p.map).toString()));
            return "ok";
        });
        s.method("stats.trackUploadServerState", p -> {
            st.add("upload_stats", Store.obj("method_name", p.str("method_name"), "upload_url", p.str("upload_url", ""),
                    "file_size", p.str("file_size", "0"), "file_name", p.str("file_name", ""), "state", p.str("state"),
                    "error_code", p.integer("error_code", 0), "response_body", p.str("response_body", "")));
            return 1;
        });
    }

    /** [{labelKey: value, "count": n}] in order of first appearance. */
    private static JSONArray count(List<JSONObject> rows, String key, String labelKey) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject r : rows) counts.merge(r.optString(key), 1, Integer::sum);
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) out.put(Store.obj(labelKey, e.getKey(), "count", e.getValue()));
        return out;
    }
}
