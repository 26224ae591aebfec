/*
 * Carries an app id and its launch parameters between JSON, the stream serializer and equality
 * checks. parse builds it from a JSON object, writeToSerializer writes appId then params, and
 * CREATOR reads them back in that same order.
 */
package com.vk.dto.common.actions;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * What an "open app" button hands to the app it opens: the app id and its launch parameters.
 */
public class ButtonContext extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<ButtonContext> CREATOR = new Serializer.ParcelableCreator<ButtonContext>() {
        @Override
        public ButtonContext createFromSerializer(Serializer s) {
            // Java evaluates arguments left to right, so the int is read before the string, just
            // as writeToSerializer writes them.
            return new ButtonContext(s.readInt(), s.readString());
        }

        @Override
        public ButtonContext[] newArray(int size) {
            return new ButtonContext[size];
        }
    };

    public final int appId;
    public final String params;

    public ButtonContext(int appId, String params) {
        this.appId = appId;
        this.params = params;
    }

    /** {app_id, params}; null for null. */
    public static ButtonContext parse(JSONObject json) {
        // A missing app_id gives 0, and a missing params gives null rather than an empty string.
        return json == null ? null : new ButtonContext(json.optInt("app_id"), json.optString("params", null));
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(appId);
        s.writeString(params);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both appId and params match, with two null params counting as equal; hashCode
        // uses the same two fields, so appId 5 with null params gives 155.
        return o instanceof ButtonContext && ((ButtonContext) o).appId == appId
                && (params == null ? ((ButtonContext) o).params == null : params.equals(((ButtonContext) o).params));
    }

    @Override
    public int hashCode() {
        return 31 * appId + (params != null ? params.hashCode() : 0);
    }
}
