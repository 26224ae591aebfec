/*
 * Holds a playlist's id, owner and access key, parsed from JSON and written to the serializer as
 * an int, an int and a string, which CREATOR reads back in that order.
 */
package com.vk.dto.music;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * Points at a playlist: ids and access key (API keys "id" or "playlist_id", "owner_id", "access_key").
 */
public class PlaylistLink extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<PlaylistLink> CREATOR = new Serializer.ParcelableCreator<PlaylistLink>() {
        @Override
        public PlaylistLink createFromSerializer(Serializer s) {
            return new PlaylistLink(s.readInt(), s.readInt(), s.readString());
        }

        @Override
        public PlaylistLink[] newArray(int size) {
            return new PlaylistLink[size];
        }
    };

    public final int id;
    public final int ownerId;
    public final String accessKey;

    public PlaylistLink(int id, int ownerId, String accessKey) {
        this.id = id;
        this.ownerId = ownerId;
        this.accessKey = accessKey;
    }

    public PlaylistLink(JSONObject json) {
        // id is used when present; otherwise playlist_id is used, and 0 if neither key exists. A
        // missing access_key gives null.
        this(json.optInt("id", json.optInt("playlist_id")), json.optInt("owner_id"), json.optString("access_key", null));
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(accessKey);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing runtime classes keeps an AlbumLink from being equal to a PlaylistLink with the
        // same ids; accessKey plays no part in equality.
        return o != null && o.getClass() == getClass() && (((PlaylistLink) o).id == id) && ((PlaylistLink) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        return 31 * id + ownerId;
    }
}
