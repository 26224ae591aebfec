/*
 * Describes a mask built from JSON or from the serializer. The mutable fields geo and
 * disableReason are set after construction, both in CREATOR and in copy. writeToSerializer writes
 * the five constructor fields and then geo and disableReason, and CREATOR reads them in that same
 * order. Equality rests on id and ownerId only.
 */
package com.vk.dto.masks;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * A camera mask of stories: its id, name, preview, and the file it is applied from.
 */
public class Mask extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Mask> CREATOR = new Serializer.ParcelableCreator<Mask>() {
        @Override
        public Mask createFromSerializer(Serializer s) {
            Mask m = new Mask(s.readInt(), s.readInt(), s.readString(), s.readString(), s.readString());
            // geo and disableReason are not constructor arguments, so they are read after the five
            // fields, in the order writeToSerializer writes them.
            m.geo = s.readParcelable(MaskGeo.class.getClassLoader());
            m.disableReason = s.readParcelable(MaskDisableReason.class.getClassLoader());
            return m;
        }

        @Override
        public Mask[] newArray(int size) {
            return new Mask[size];
        }
    };

    private final int id;
    public final int ownerId;
    public final String name;
    public final String preview;
    public final String url;
    /** Where the mask may be used, null for anywhere. */
    public MaskGeo geo;
    /** Why the mask cannot be used now, null when it can. */
    public MaskDisableReason disableReason;

    public Mask(int id, int ownerId, String name, String preview, String url) {
        this.id = id;
        this.ownerId = ownerId;
        this.name = name;
        this.preview = preview;
        this.url = url;
    }

    /** {id, owner_id, name, preview_url, url}. */
    public Mask(JSONObject json) {
        // A missing name gives an empty string, while a missing preview_url or url gives null.
        this(json.optInt("id"), json.optInt("owner_id"), json.optString("name"), json.optString("preview_url", null), json.optString("url", null));
    }

    public int getId() {
        return id;
    }

    public Mask copy() {
        // Makes a new Mask with the same field values; geo and disableReason are the same objects,
        // not copies.
        Mask m = new Mask(id, ownerId, name, preview, url);
        m.geo = geo;
        m.disableReason = disableReason;
        return m;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(name);
        s.writeString(preview);
        s.writeString(url);
        s.writeParcelable(geo);
        s.writeParcelable(disableReason);
    }

    @Override
    public boolean equals(Object o) {
        // Masks with equal id and ownerId are equal even if name, url, geo or disableReason
        // differ; hashCode agrees with this, so id 3 and ownerId 10 give 103.
        return o instanceof Mask && ((Mask) o).id == id && ((Mask) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        return 31 * id + ownerId;
    }
}
