// Stand-in API server: one API method.
package com.vk.stub.server;

/** Answers one call; the result goes into {"response": ...} (a JSONObject, JSONArray, number or string). */
public interface ApiMethod {
    Object call(Params p) throws ApiError;
}
