// Stand-in API server: the in-memory store, loaded from the seed files.
package com.vk.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables of JSON rows by name. Every *.json file of the seed folder is an object {"table": [rows]};
 * files add up, so each area keeps its own seed file.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** The seed folder last loaded (its media files are served as they are). */
    public volatile File dir;

    public synchronized void load(File dir) throws IOException, JSONException {
        this.dir = dir;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String table = it.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    table(table).add(rows.getJSONObject(i));
                }
            }
        }
    }

    /** The rows of a table, in insertion order (created empty when missing). */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows that match, as a copy. */
    public synchronized List<JSONObject> select(String table, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (filter.test(row)) out.add(row);
        }
        return out;
    }

    public synchronized JSONObject first(String table, Predicate<JSONObject> filter) {
        for (JSONObject row : table(table)) {
            if (filter.test(row)) return row;
        }
        return null;
    }

    /** Adds a row; one without an "id" gets the next free one. Returns the row. */
    public synchronized JSONObject add(String table, JSONObject row) {
        try {
            if (!row.has("id")) {
                int max = 0;
                for (JSONObject r : table(table)) max = Math.max(max, r.optInt("id"));
                row.put("id", max + 1);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows that match; returns how many went. */
    public synchronized int remove(String table, Predicate<JSONObject> filter) {
        List<JSONObject> rows = table(table);
        int before = rows.size();
        rows.removeIf(filter);
        return before - rows.size();
    }

    /** {"count": all rows, "items": the page given by the call's offset and count}. */
    public static JSONObject page(List<JSONObject> rows, Params p, int defaultCount) throws ApiError {
        int offset = Math.max(0, p.integer("offset", 0));
        int count = Math.max(0, p.integer("count", defaultCount));
        JSONArray items = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + count; i++) {
            items.put(rows.get(i));
        }
        return obj("count", rows.size(), "items", items);
    }

    /**
     * Adds "profiles" and "groups" to a page: the rows of tables "users" and "groups" for the owner
     * ids (key ownerKey) of its items; negative ids are groups.
     */
    public synchronized JSONObject withOwners(JSONObject page, String ownerKey) {
        JSONArray items = page.optJSONArray("items");
        java.util.Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            ids.add(items.optJSONObject(i).optInt(ownerKey));
        }
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        for (int id : ids) {
            JSONObject row = first(id < 0 ? "groups" : "users", r -> r.optInt("id") == Math.abs(id));
            if (row != null) (id < 0 ? groups : profiles).put(row);
        }
        set(page, "profiles", profiles);
        set(page, "groups", groups);
        return page;
    }

    /** Puts a value into a row. */
    public static void set(JSONObject row, String key, Object value) {
        try {
            row.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object from key, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
