/*
 * Wraps one story counter with its state, built from the API JSON object or from Serializer; both
 * writing and reading go count first, then state. Equality, hashing and toString all use both
 * fields.
 */
package com.vk.dto.stories.entities;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * One counter of a story's statistics: its value and whether it is shown ("on"), hidden or off.
 */
public class StoryStat extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<StoryStat> CREATOR = new Serializer.ParcelableCreator<StoryStat>() {
        @Override
        public StoryStat createFromSerializer(Serializer s) {
            return new StoryStat(s.readInt(), s.readString());
        }

        @Override
        public StoryStat[] newArray(int size) {
            return new StoryStat[size];
        }
    };

    public final int count;
    public final String state;

    public StoryStat(int count, String state) {
        this.count = count;
        this.state = state;
    }

    /** {count, state}; null gives 0 and "off". */
    public StoryStat(JSONObject json) {
        // A missing state key also gives "off", so only an explicit state differs from the
        // default.
        this(json != null ? json.optInt("count") : 0, json != null ? json.optString("state", "off") : "off");
    }

    public boolean isOn() {
        // Only the exact string "on" counts; any other state, or null, gives false.
        return "on".equals(state);
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(count);
        s.writeString(state);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StoryStat && ((StoryStat) o).count == count && state.equals(((StoryStat) o).state);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; for example count 3 with state "on" gives 93 plus
        // the hash of "on".
        return 31 * count + state.hashCode();
    }

    @Override
    public String toString() {
        return "StoryStat(count=" + count + ", state=" + state + ")";
    }
}
