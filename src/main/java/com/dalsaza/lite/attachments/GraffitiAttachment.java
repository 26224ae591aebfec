package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A graffiti (a drawing sent as a picture). A graffiti drawn on this device keeps its local file,
 * which is shown until the uploaded picture loads.
 */
public class GraffitiAttachment extends Attachment {
    /** The largest side, in dp, that a graffiti is shown at. */
    public static final int MAX_SIZE = 240;

    private static final HashMap<String, String> CACHED = new HashMap<>();

    public static final Serializer.ParcelableCreator<GraffitiAttachment> CREATOR = new Serializer.ParcelableCreator<GraffitiAttachment>() {
        @Override
        public GraffitiAttachment createFromSerializer(Serializer s) {
            return new GraffitiAttachment(s.readInt(), s.readInt(), s.readString(), s.readInt(), s.readInt(), s.readString());
        }

        @Override
        public GraffitiAttachment[] newArray(int size) {
            return new GraffitiAttachment[size];
        }
    };

    public final int id;
    public final int ownerId;
    public final String url;
    public final int width;
    public final int height;
    public final String accessKey;

    public GraffitiAttachment(int id, int ownerId, String url, int width, int height, String accessKey) {
        this.id = id;
        this.ownerId = ownerId;
        this.url = url;
        this.width = width;
        this.height = height;
        this.accessKey = accessKey;
    }

    /** {id, owner_id, url, width, height, access_key}. */
    public GraffitiAttachment(JSONObject json) {
        this(json.optInt("id"), json.optInt("owner_id"), json.optString("url"), json.optInt("width"), json.optInt("height"), json.optString("access_key", null));
    }

    /** Remembers the local file of a graffiti drawn here. */
    public static void putCachedUri(int id, int ownerId, String uri) {
        synchronized (CACHED) {
            CACHED.put(ownerId + "_" + id, uri);
        }
    }

    /** The local file of a graffiti drawn here, null for others. */
    public static String getCachedUri(int id, int ownerId) {
        synchronized (CACHED) {
            return CACHED.get(ownerId + "_" + id);
        }
    }

    @Override
    public String toAttachmentString() {
        return "doc" + ownerId + "_" + id + (accessKey != null ? "_" + accessKey : "");
    }

    @Override
    public String getDescription() {
        return "Graffiti";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(url);
        s.writeInt(width);
        s.writeInt(height);
        s.writeString(accessKey);
    }
}
