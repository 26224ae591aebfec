package com.vk.dto.account;

import org.json.JSONObject;

/**
 * The account's performance profiler settings from the server: whether it is on; off by default.
 */
public class ProfilerConfig {
    public final boolean enabled;

    public ProfilerConfig() {
        enabled = false;
    }

    /** {enabled: 0|1|true|false}. */
    public ProfilerConfig(JSONObject json) {
        enabled = json.optInt("enabled", 0) == 1 || json.optBoolean("enabled", false);
    }
}
