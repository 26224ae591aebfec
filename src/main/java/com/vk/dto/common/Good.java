/*
 * Holds a market item read from the API's JSON or from a Serializer stream. The Serializer
 * constructor reads the six fields in the same order writeToSerializer writes them.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * A market item (API "market" object): title, price text and picture.
 */
public class Good extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Good> CREATOR = new GoodCreator();

    public final int id;
    public final int ownerId;
    public final String title;
    public final String description;
    /** The price as the server words it ("1 000 ₽"). */
    public final String price;
    public final String thumb;

    public Good(int id, int ownerId, String title, String description, String price, String thumb) {
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.thumb = thumb;
    }

    /** {id, owner_id, title, description, price{text}, thumb_photo}. */
    public Good(JSONObject json) {
        // Missing title or description give empty strings. price is null when there is no price
        // object, and thumb is null when thumb_photo is absent.
        this(json.optInt("id"), json.optInt("owner_id"), json.optString("title"), json.optString("description"),
                json.optJSONObject("price") != null ? json.optJSONObject("price").optString("text") : null, json.optString("thumb_photo", null));
    }

    public Good(Serializer s) {
        this(s.readInt(), s.readInt(), s.readString(), s.readString(), s.readString(), s.readString());
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(title);
        s.writeString(description);
        s.writeString(price);
        s.writeString(thumb);
    }
}
