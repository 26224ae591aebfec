/*
 * Builds one id-to-profile table from a notifications answer, which NotificationEntity.parse then
 * uses to attach profiles to users and communities.
 */
package com.vk.dto.notifications;

import android.util.SparseArray;

import com.dalsaza.lite.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The users and communities a notifications answer names, by id (communities negative).
 */
public class NotificationsResponseData {
    public final SparseArray<UserProfile> owners = new SparseArray<>();

    /** The answer's "profiles" and "groups" arrays. */
    public NotificationsResponseData(JSONObject response) {
        JSONArray profiles = response.optJSONArray("profiles");
        for (int i = 0; profiles != null && i < profiles.length(); i++) {
            UserProfile p = new UserProfile(profiles.optJSONObject(i));
            owners.put(p.uid, p);
        }
        JSONArray groups = response.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.optJSONObject(i);
            UserProfile p = new UserProfile(g);
            // Communities get negated ids so they cannot clash with user ids in the same table:
            // group 42 is stored under -42. A later entry with the same id replaces the earlier
            // one.
            p.uid = -g.optInt("id");
            owners.put(p.uid, p);
        }
    }
}
