/*
 * A section id and title that writeToSerializer writes as an int and then a string, and that
 * CREATOR reads back in that order.
 */
package com.vk.dto.masks;

import com.vk.core.serialize.Serializer;

/**
 * A tab of the masks catalog.
 */
public class MaskSection extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<MaskSection> CREATOR = new Serializer.ParcelableCreator<MaskSection>() {
        @Override
        public MaskSection createFromSerializer(Serializer s) {
            return new MaskSection(s.readInt(), s.readString());
        }

        @Override
        public MaskSection[] newArray(int size) {
            return new MaskSection[size];
        }
    };

    public final int id;
    public final String title;

    public MaskSection(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public MaskSection copy() {
        // Returns a new instance with the same id and title; the title string is shared.
        return new MaskSection(id, title);
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeString(title);
    }
}
