/*
 * A hint with an id, a title and a text, built from JSON or from the serializer. writeToSerializer
 * writes it in the order id, title, description, and CREATOR reads it back in that order.
 */
package com.vk.dto.hints;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * A help hint the app shows once: its id, title and text.
 */
public class Hint extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Hint> CREATOR = new Serializer.ParcelableCreator<Hint>() {
        @Override
        public Hint createFromSerializer(Serializer s) {
            // The three reads run left to right into id, title and description, matching the order
            // of writeToSerializer.
            return new Hint(s.readString(), s.readString(), s.readString());
        }

        @Override
        public Hint[] newArray(int size) {
            return new Hint[size];
        }
    };

    public final String id;
    public final String title;
    public final String description;

    public Hint(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    /** {id, title, description}. */
    public Hint(JSONObject json) {
        // A missing key becomes an empty string, not null.
        this(json.optString("id"), json.optString("title"), json.optString("description"));
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(id);
        s.writeString(title);
        s.writeString(description);
    }
}
