/*
 * Represents a photo read either from the API JSON object or from Serializer, with its set of
 * sizes held in an Image. writeToSerializer and the Serializer constructor handle the eight fields
 * in the same order, so both must change together. Equality and hashing use only the id and the
 * owner id.
 */
package com.vk.dto.photo;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;

import org.json.JSONObject;

/**
 * A photo (API "photo" object) with its sizes.
 */
public class Photo extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Photo> CREATOR = new Serializer.ParcelableCreator<Photo>() {
        @Override
        public Photo createFromSerializer(Serializer s) {
            return new Photo(s);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public int id;
    public int ownerId;
    public int albumId;
    public int userId;
    public int date;
    public String accessKey;
    public String text;
    public Image sizes;

    public Photo(JSONObject json) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        albumId = json.optInt("album_id");
        userId = json.optInt("user_id");
        date = json.optInt("date");
        // access_key is null when absent, while a missing text becomes an empty string.
        accessKey = json.optString("access_key", null);
        text = json.optString("text");
        // The JSON path always sets sizes to a new Image, even when the sizes array is missing.
        sizes = new Image(json.optJSONArray("sizes"));
    }

    public Photo(Serializer s) {
        id = s.readInt();
        ownerId = s.readInt();
        albumId = s.readInt();
        userId = s.readInt();
        date = s.readInt();
        accessKey = s.readString();
        text = s.readString();
        sizes = s.readParcelable(Image.class.getClassLoader());
    }

    /** The smallest size at least width wide (else the largest), null for a photo without sizes. */
    public ImageSize getImageByWidth(int width) {
        return sizes != null ? sizes.getImageByWidth(width) : null;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeInt(albumId);
        s.writeInt(userId);
        s.writeInt(date);
        s.writeString(accessKey);
        s.writeString(text);
        s.writeParcelable(sizes);
    }

    @Override
    public boolean equals(Object o) {
        // Two photos are equal when id and owner id match, even if their text, sizes or access key
        // differ.
        return o instanceof Photo && ((Photo) o).id == id && ((Photo) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal photos hash alike; for example id 5 and
        // owner -10 give 31*5-10 = 145.
        return 31 * id + ownerId;
    }
}
