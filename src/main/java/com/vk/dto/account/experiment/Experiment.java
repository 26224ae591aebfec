/*
 * Holds one server experiment as a Type constant plus the string value it carries, and writes it
 * to JSON. Each Type keeps the name the server uses, but toJson writes the constant's own name, so
 * VIDEO_CALLS is written as "VIDEO_CALLS", not "video_calls_experiment".
 */
package com.vk.dto.account.experiment;

import org.json.JSONException;
import org.json.JSONObject;

public class Experiment {
    public enum Type {
        VK_IDENTITY("vk_identity"),
        NEW_PHOTOS_NOTIFY("new_photos_notify"),
        ANONYMOUS_POSTS("anonymous_posts"),
        STORIES_IM_LAYOUT("stories_im_layout"),
        MSG_PIN("msg_pin"),
        DISCOVER_DESIGN_2("discover_design_2"),
        INLINE_COMMENT_PHOTO("inline_comment_photo"),
        VIDEO_CALLS("video_calls_experiment"),
        ANONYMOUS_SWITCHER("anonymous_switcher"),
        /**
         * UNKNOWN has no server name, so getServerName returns null for it.
         */
        UNKNOWN(null);
        
        private final String serverName;

        Type(String str) {
            this.serverName = str;
        }

        public final String getServerName() {
            return this.serverName;
        }
    }

    /** Which experiment. */
    public final Type type;
    /** The value the server gave the user in it. */
    public final String value;

    public Experiment(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    /** {name, value}, the name being the constant's name (as Experiments.fromJson reads it back). */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        // type must be non-null, because name() is called on it.
        o.put("name", type.name());
        o.put("value", value);
        return o;
    }
}
