/*
 * Holds a poll background's id and colour. It writes them to Serializer as two ints, and to JSON
 * as an id and a hex colour string.
 */
package com.vk.dto.polls;

import com.vk.core.serialize.JSONSerialize;
import com.vk.core.serialize.Serializer;
import com.dalsaza.lite.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The background of a poll: a colour (subclasses add pictures).
 */
public class PollBackground extends Serializer.StreamParcelableAdapter implements JSONSerialize {
    public static final Serializer.ParcelableCreator<PollBackground> CREATOR = new Serializer.ParcelableCreator<PollBackground>() {
        @Override
        public PollBackground createFromSerializer(Serializer s) {
            return new PollBackground(s.readInt(), s.readInt());
        }

        @Override
        public PollBackground[] newArray(int size) {
            return new PollBackground[size];
        }
    };

    public final int id;
    public final int color;

    public PollBackground(int id, int color) {
        this.id = id;
        this.color = color;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(color);
    }

    /** {id, color}: the colour as 6 hex digits without '#', as the API gives it. */
    @Override
    public JSONObject toJSONObject() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            // Masking with 0xffffff drops the alpha byte, and %06x pads to six lowercase digits:
            // 0xff00ff00 becomes "00ff00" and 0x0000ff becomes "0000ff".
            o.put("color", String.format("%06x", color & 0xffffff));
        } catch (JSONException e) {
            // On a JSONException the object is returned holding whatever was put before the
            // failure.
            L.d(e);
        }
        return o;
    }
}
