package com.dalsaza.lite.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds one model from its JSON object; models offer theirs as a static PARSER.
 */
public abstract class JsonParser<T> {

    public abstract T parse(JSONObject json) throws JSONException;

    /**
     * The array under key, each object through the parser; null when the key holds no array.
     * Objects the parser fails on are skipped.
     */
    public static <T> ArrayList<T> parseList(JSONObject json, String key, JsonParser<T> parser) {
        JSONArray array = json != null ? json.optJSONArray(key) : null;
        if (array == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            try {
                T t = parser.parse(o);
                if (t != null) {
                    list.add(t);
                }
            } catch (JSONException ignored) {
            }
        }
        return list;
    }
}
