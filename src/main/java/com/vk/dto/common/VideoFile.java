/*
 * Holds one video read from the API's JSON or from a Serializer stream. The three-argument
 * constructor also fills the owner's name and photo from maps keyed by owner id. The Serializer
 * constructor reads fields in exactly the order writeToSerializer writes them, so a field added to
 * one must be added at the same place in the other. Two videos are equal when ownerId and videoId
 * match.
 */
package com.vk.dto.common;

import android.util.SparseArray;

import com.vk.core.serialize.Serializer;
import com.dalsaza.lite.data.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One video (API "video" object), with its owner's name as subtitle where the list gave it.
 */
public class VideoFile extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<VideoFile> CREATOR = new Serializer.ParcelableCreator<VideoFile>() {
        @Override
        public VideoFile createFromSerializer(Serializer s) {
            return new VideoFile(s);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };

    public static final JsonParser<VideoFile> PARSER = new JsonParser<VideoFile>() {
        @Override
        public VideoFile parse(JSONObject json) {
            return new VideoFile(json);
        }
    };

    public int ownerId;
    public int videoId;
    public String title;
    public String description;
    /** The owner's name. */
    public String subtitle;
    public String ownerPhoto;
    public String thumb;
    public String accessKey;
    public String player;
    /** Seconds. */
    public int duration;
    public int views;
    public int date;
    public boolean live;
    public boolean liveUpcoming;

    public VideoFile(JSONObject json) {
        ownerId = json.optInt("owner_id");
        videoId = json.optInt("id");
        title = json.optString("title");
        description = json.optString("description");
        // accessKey and player stay null when absent.
        accessKey = json.optString("access_key", null);
        player = json.optString("player", null);
        duration = json.optInt("duration");
        views = json.optInt("views");
        date = json.optInt("date");
        // A video counts as live with either live = 1 or live_status "live"; upcoming is read the
        // same way.
        live = json.optInt("live") == 1 || "live".equals(json.optString("live_status"));
        liveUpcoming = json.optInt("upcoming") == 1 || "upcoming".equals(json.optString("live_status"));
        // thumb tries photo_320, then photo_130, then the last entry of the image array.
        thumb = json.optString("photo_320", json.optString("photo_130", null));
        JSONArray image = json.optJSONArray("image");
        if (thumb == null && image != null && image.length() > 0) {
            thumb = image.optJSONObject(image.length() - 1).optString("url", null);
        }
    }

    /** names and photos: owners by id (communities negative), as the list's "profiles" and "groups" give them. */
    public VideoFile(JSONObject json, SparseArray<String> names, SparseArray<String> photos) {
        this(json);
        // Both stay null for an owner id missing from the maps.
        subtitle = names.get(ownerId);
        ownerPhoto = photos.get(ownerId);
    }

    public VideoFile(Serializer s) {
        ownerId = s.readInt();
        videoId = s.readInt();
        title = s.readString();
        description = s.readString();
        subtitle = s.readString();
        ownerPhoto = s.readString();
        thumb = s.readString();
        accessKey = s.readString();
        player = s.readString();
        duration = s.readInt();
        views = s.readInt();
        date = s.readInt();
        live = s.readBoolean();
        liveUpcoming = s.readBoolean();
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(ownerId);
        s.writeInt(videoId);
        s.writeString(title);
        s.writeString(description);
        s.writeString(subtitle);
        s.writeString(ownerPhoto);
        s.writeString(thumb);
        s.writeString(accessKey);
        s.writeString(player);
        s.writeInt(duration);
        s.writeInt(views);
        s.writeInt(date);
        s.writeBoolean(live);
        s.writeBoolean(liveUpcoming);
    }

    public boolean isLive() {
        return live;
    }

    public boolean isLiveUpcoming() {
        return liveUpcoming;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoFile && ((VideoFile) o).ownerId == ownerId && ((VideoFile) o).videoId == videoId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares: videoId 7 with ownerId -2 gives 215.
        return 31 * videoId + ownerId;
    }
}
