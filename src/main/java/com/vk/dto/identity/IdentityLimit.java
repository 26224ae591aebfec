package com.vk.dto.identity;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * How many entries of one kind (phone, email, address) a user's identity card may hold.
 */
public class IdentityLimit extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<IdentityLimit> CREATOR = new com.vk.dto.identity.Creator();

    public final String type;
    public final int max;

    public IdentityLimit(String type, int max) {
        this.type = type;
        this.max = max;
    }

    /** {type, max}. */
    public IdentityLimit(JSONObject json) {
        this(json.optString("type"), json.optInt("max"));
    }

    public IdentityLimit(Serializer s) {
        this(s.readString(), s.readInt());
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(type);
        s.writeInt(max);
    }
}
