// Stand-in API server (no real server can be had here): an error answer.
package com.vk.stub.server;

/** Thrown by a method to answer {"error": {"error_code": code, "error_msg": msg}}. */
public class ApiError extends Exception {
    public static final int UNKNOWN_METHOD = 3;
    public static final int PARAM = 100;
    public static final int NOT_FOUND = 104;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
