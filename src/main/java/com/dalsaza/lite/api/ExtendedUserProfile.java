package com.dalsaza.lite.api;

import com.dalsaza.lite.UserProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * A profile as its page shows it: the user, the big photo, the counters by name ("friends",
 * "photos" …) and whether the page is deactivated.
 */
public class ExtendedUserProfile {

    public enum Deactivated {
        None, Deleted, Banned
    }

    public UserProfile profile = new UserProfile();
    public String bigPhoto;
    public String status;
    public Deactivated deactivated = Deactivated.None;
    public final Map<String, Integer> counters = new HashMap<>();
}
