/*
 * A latitude, a longitude and a radius, written to the serializer as two doubles and a float and
 * read back by CREATOR in that same order.
 */
package com.vk.dto.masks;

import com.vk.core.serialize.Serializer;

/**
 * A circle on the map where a mask may be used; radius in metres.
 */
public class MaskLocation extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<MaskLocation> CREATOR = new Serializer.ParcelableCreator<MaskLocation>() {
        @Override
        public MaskLocation createFromSerializer(Serializer s) {
            // Left-to-right argument evaluation reads latitude, then longitude, then radius;
            // swapping the writes in writeToSerializer would swap the coordinates.
            return new MaskLocation(s.readDouble(), s.readDouble(), s.readFloat());
        }

        @Override
        public MaskLocation[] newArray(int size) {
            return new MaskLocation[size];
        }
    };

    public final double latitude;
    public final double longitude;
    public final float radius;

    public MaskLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeDouble(latitude);
        s.writeDouble(longitude);
        s.writeFloat(radius);
    }
}
