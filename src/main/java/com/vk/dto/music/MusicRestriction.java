package com.vk.dto.music;

/**
 * Why a track cannot be played, by the API's "content_restricted" code.
 */
public enum MusicRestriction {
    NONE(0), CLAIM(1), GEO(2), UNAVAILABLE(3), PODCAST_REMOVED(4), PODCAST_ANONYMOUS(5);

    public final int code;

    MusicRestriction(int code) {
        this.code = code;
    }

    /** The restriction with this code; NONE for an unknown one. */
    public static MusicRestriction find(int code) {
        for (MusicRestriction r : values()) {
            if (r.code == code) {
                return r;
            }
        }
        return NONE;
    }
}
