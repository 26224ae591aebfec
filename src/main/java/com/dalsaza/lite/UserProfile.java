package com.dalsaza.lite;

import android.os.Bundle;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VerifyInfo;

import org.json.JSONObject;

/**
 * A user as lists and search show it: id, names, avatar and badges. {@link #extras} carries
 * what a list attaches to the row (e.g. "vkapp", a mini app to open instead of the profile).
 */
public class UserProfile extends Serializer.StreamParcelableAdapter {
    /** Stands for a user who is not known. */
    public static final UserProfile EMPTY = new UserProfile();

    public static final Serializer.ParcelableCreator<UserProfile> CREATOR = new Serializer.ParcelableCreator<UserProfile>() {
        @Override
        public UserProfile createFromSerializer(Serializer s) {
            return new UserProfile(s);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public int uid;
    public String firstName;
    public String lastName;
    public String fullName;
    public String photo;
    public String domain;
    public String trackCode;
    public VerifyInfo verifyInfo = new VerifyInfo();
    public Bundle extras = new Bundle();

    public UserProfile() {
    }

    /** A user object of the API; "name" stands in for a community or a hint without first/last names. */
    public UserProfile(JSONObject json) {
        JSONObject o = json;
        boolean group = false;
        if (json.optJSONObject("profile") != null) {
            o = json.optJSONObject("profile");
        } else if (json.optJSONObject("group") != null) {
            o = json.optJSONObject("group");
            group = true;
        }
        JSONObject app = json.optJSONObject("app");
        if (app != null) {
            // A mini app among search hints: shown by its title and icon, opened instead of a profile.
            o = new JSONObject();
            try {
                o.put("name", app.optString("title")).put("photo_100", app.optString("icon_139", null));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            extras.putParcelable("vkapp", new com.dalsaza.lite.data.ApiApplication(app));
        }
        uid = group ? -o.optInt("id") : o.optInt("id");
        firstName = o.optString("first_name", o.optString("name"));
        lastName = o.optString("last_name");
        fullName = o.has("name") ? o.optString("name") : (firstName + " " + lastName).trim();
        photo = o.optString("photo_100", o.optString("photo_50", o.optString("photo_200", null)));
        domain = o.optString("domain", null);
        trackCode = json.optString("track_code", null);
        verifyInfo.parse(o);
    }

    public UserProfile(Serializer s) {
        uid = s.readInt();
        firstName = s.readString();
        lastName = s.readString();
        fullName = s.readString();
        photo = s.readString();
        domain = s.readString();
        trackCode = s.readString();
        VerifyInfo v = s.readParcelable(VerifyInfo.class.getClassLoader());
        verifyInfo = v != null ? v : new VerifyInfo();
        Bundle b = s.readParcelable(Bundle.class.getClassLoader());
        extras = b != null ? b : new Bundle();
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(uid);
        s.writeString(firstName);
        s.writeString(lastName);
        s.writeString(fullName);
        s.writeString(photo);
        s.writeString(domain);
        s.writeString(trackCode);
        s.writeParcelable(verifyInfo);
        s.writeParcelable(extras);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserProfile && ((UserProfile) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }

    @Override
    public String toString() {
        return fullName;
    }
}
