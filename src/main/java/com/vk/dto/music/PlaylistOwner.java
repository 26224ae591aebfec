/*
 * Stores an owner's id, names and photo, parsed from a user or group JSON object. It is written to
 * the serializer in the same order that CREATOR reads it back.
 */
package com.vk.dto.music;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * Who a playlist list belongs to: a user or a community (negative id).
 */
public class PlaylistOwner extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<PlaylistOwner> CREATOR = new Serializer.ParcelableCreator<PlaylistOwner>() {
        @Override
        public PlaylistOwner createFromSerializer(Serializer s) {
            // Reads id, firstName, lastName and photo left to right, matching writeToSerializer.
            return new PlaylistOwner(s.readInt(), s.readString(), s.readString(), s.readString());
        }

        @Override
        public PlaylistOwner[] newArray(int size) {
            return new PlaylistOwner[size];
        }
    };

    public final int id;
    public final String firstName;
    public final String lastName;
    public final String photo;

    public PlaylistOwner(int id, String firstName, String lastName, String photo) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.photo = photo;
    }

    /** A user object, or a group object (its "name" as first name) when group is true. */
    public PlaylistOwner(JSONObject json, boolean group) {
        // A group's id is negated, so group 42 becomes -42 while user 42 stays 42. A group gets
        // its name as firstName and a null lastName, and both kinds take photo_100, or null when
        // it is absent.
        this(group ? -json.optInt("id") : json.optInt("id"),
                group ? json.optString("name") : json.optString("first_name"),
                group ? null : json.optString("last_name", null),
                json.optString("photo_100", null));
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeString(firstName);
        s.writeString(lastName);
        s.writeString(photo);
    }
}
