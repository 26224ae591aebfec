package com.vk.dto.music;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * Points at the album of a track: ids and access key (API keys "id" or "playlist_id", "owner_id", "access_key").
 */
public class AlbumLink extends PlaylistLink {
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

    public AlbumLink(int id, int ownerId, String accessKey) {
        super(id, ownerId, accessKey);
    }

    public AlbumLink(JSONObject json) {
        super(json);
    }
}
