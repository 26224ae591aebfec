package com.dalsaza.lite;

import org.json.JSONObject;

/**
 * A user in a friends list that asks for an answer: a friend request or a suggestion, with its
 * message and mutual friends; {@link #useAltViewType} marks suggestions.
 */
public class RequestUserProfile extends UserProfile {
    public boolean useAltViewType;
    public String message;
    public int mutualCount;
    /** null while unanswered, then whether it was accepted. */
    public Boolean accepted;

    public RequestUserProfile(JSONObject json) {
        super(json);
        message = json.optString("message", null);
        mutualCount = json.optInt("mutual_count");
    }
}
