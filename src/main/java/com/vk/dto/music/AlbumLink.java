package com.vk.dto.music;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * Points at the album of a track: ids and access key (API keys "id" or "playlist_id", "owner_id", "access_key").
 */
public class AlbumLink extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<AlbumLink> CREATOR = new Serializer.ParcelableCreator<AlbumLink>() {
        @Override
        public AlbumLink createFromSerializer(Serializer s) {
            return new AlbumLink(s.readInt(), s.readInt(), s.readString());
        }

        @Override
        public AlbumLink[] newArray(int size) {
            return new AlbumLink[size];
        }
    };

    public final int id;
    public final int ownerId;
    public final String accessKey;

    public AlbumLink(int id, int ownerId, String accessKey) {
        this.id = id;
        this.ownerId = ownerId;
        this.accessKey = accessKey;
    }

    public AlbumLink(JSONObject json) {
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
        return o instanceof AlbumLink && (((AlbumLink) o).id == id) && ((AlbumLink) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        return 31 * id + ownerId;
    }
}
