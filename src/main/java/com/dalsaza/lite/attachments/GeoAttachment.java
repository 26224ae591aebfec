/*
 * A place attachment that holds latitude, longitude and an optional title, parsed from the API's
 * coordinates string or read from the Serializer. It overrides only the description and the stream
 * form.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

import org.json.JSONObject;

/**
 * A place attached to a post. It is sent as the post's coordinates, not as an attachment.
 */
public class GeoAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<GeoAttachment> CREATOR = new Serializer.ParcelableCreator<GeoAttachment>() {
        @Override
        public GeoAttachment createFromSerializer(Serializer s) {
            // Java evaluates arguments left to right, so lat, lon and title are read in the order
            // writeToSerializer wrote them.
            return new GeoAttachment(s.readDouble(), s.readDouble(), s.readString());
        }

        @Override
        public GeoAttachment[] newArray(int size) {
            return new GeoAttachment[size];
        }
    };

    public final double lat;
    public final double lon;
    public final String title;

    public GeoAttachment(double lat, double lon, String title) {
        this.lat = lat;
        this.lon = lon;
        this.title = title;
    }

    /** {coordinates: "lat lon", place{title}}. */
    public GeoAttachment(JSONObject json) {
        // Trims the string and splits it on any run of whitespace; for example " 55.75  37.61 "
        // gives ["55.75", "37.61"], and a missing field defaults to "0 0".
        String[] c = json.optString("coordinates", "0 0").trim().split("\\s+");
        lat = parse(c, 0);
        lon = parse(c, 1);
        JSONObject place = json.optJSONObject("place");
        // The title is null when there is no place or the place has no title.
        title = place != null ? place.optString("title", null) : null;
    }

    /**
     * Returns 0 for a missing part or a non-number, so "55.75" alone gives lon 0 because the
     * out-of-range index is caught.
     */
    private static double parse(String[] c, int i) {
        try {
            return Double.parseDouble(c[i]);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getDescription() {
        return "Location";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeDouble(lat);
        s.writeDouble(lon);
        s.writeString(title);
    }
}
