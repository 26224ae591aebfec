package com.vk.dto.account;

import org.json.JSONObject;

/**
 * The account's video settings from the server: whether it is on; off by default.
 */
public class VideoConfig {
    public final boolean enabled;

    public VideoConfig() {
        enabled = false;
    }

    /** {enabled: 0|1|true|false}. */
    public VideoConfig(JSONObject json) {
        enabled = json.optInt("enabled", 0) == 1 || json.optBoolean("enabled", false);
    }
}
