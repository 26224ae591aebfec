// Stand-in API server: the parameters of one call.
package com.vk.stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A call's form parameters; a required one that is missing gives error 100. */
public class Params {
    public final String method;
    public final Map<String, String> map;
    /** The files of a multipart upload, by part name. */
    public final Map<String, byte[]> files = new java.util.LinkedHashMap<>();

    public Params(String method, Map<String, String> map) {
        this.method = method;
        this.map = map;
    }

    public boolean has(String name) {
        String v = map.get(name);
        return v != null && !v.isEmpty();
    }

    public String str(String name) throws ApiError {
        if (!has(name)) {
            throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: " + name + " is missing");
        }
        return map.get(name);
    }

    public byte[] file(String name) throws ApiError {
        byte[] f = files.get(name);
        if (f == null || f.length == 0) {
            throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: " + name + " is missing");
        }
        return f;
    }

    public String str(String name, String def) {
        return has(name) ? map.get(name) : def;
    }

    public int integer(String name) throws ApiError {
        String v = str(name);
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: " + name + " not integer");
        }
    }

    public int integer(String name, int def) throws ApiError {
        return has(name) ? integer(name) : def;
    }

    public boolean flag(String name) {
        String v = map.get(name);
        return "1".equals(v) || "true".equals(v);
    }

    /** A comma-separated list of integers, e.g. "3,7"; empty when the parameter is missing. */
    public List<Integer> ints(String name) throws ApiError {
        List<Integer> out = new ArrayList<>();
        if (!has(name)) return out;
        for (String s : map.get(name).split(",")) {
            if (s.trim().isEmpty()) continue;
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: " + name);
            }
        }
        return out;
    }
}
