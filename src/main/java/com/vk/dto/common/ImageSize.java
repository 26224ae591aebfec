/*
 * Describes one image rendition as a URL, a pixel width and height, and a one-letter size type.
 * Instances are built from a Serializer stream, from JSON or from explicit values, and write
 * themselves back to both formats. When no type is given, getSizeType picks a letter from the
 * larger side. Ordering compares pixel area, while equality and hashing use only the URL, so two
 * sizes with the same area compare as 0 yet can be unequal.
 */
package com.vk.dto.common;

import android.text.TextUtils;

import com.vk.core.serialize.JSONSerialize;
import com.vk.core.serialize.Serializer;
import com.dalsaza.lite.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSize extends Serializer.StreamParcelableAdapter implements JSONSerialize, Comparable {
    public static final Serializer.ParcelableCreator<ImageSize> CREATOR = new ImageSizeCreator();
    public static final char[] SIZE_TYPES_FIRST = {'s', 'm', 'x', 'y', 'z', 'w'};
    public static final char[] SIZE_TYPES_SECOND = {'o', 'p', 'q', 'r'};
    private final String url;
    private final int height;
    private final int width;
    private final char type;

    public ImageSize(Serializer s) {
        // Java evaluates the arguments left to right, so the stream is read as url, width, height,
        // type, which is the order writeToSerializer writes them.
        this(s.readString(), s.readInt(), s.readInt(), s.readChar());
    }

    public ImageSize(String url, int width2, int height2) {
        this(url, width2, height2, getSizeType(width2, height2));
    }

    public ImageSize(String url, int width2, int height2, char type2) {
        this.url = url;
        this.width = width2;
        this.height = height2;
        this.type = type2;
    }

    public ImageSize(JSONObject json) throws JSONException {
        this(json, null);
    }

    public ImageSize(JSONObject json, String prefix) throws JSONException {
        StringBuilder sb = new StringBuilder();
        // A null or empty prefix adds nothing; otherwise it is put in front of the URL.
        sb.append(TextUtils.isEmpty(prefix) ? "" : prefix);
        // Falls back to "src" when "url" is absent; if neither key exists, getString throws
        // JSONException.
        sb.append(json.has("url") ? json.getString("url") : json.getString("src"));
        this.url = sb.toString();
        int width2 = json.optInt("width", 135);
        int optInt = json.optInt("height", 100);
        // Missing or non-positive sizes become 135x100 per side. For example {width:0, height:50}
        // stores 135x50, while the type is still computed from 0x50, which gives 's'.
        this.width = width2 > 0 ? width2 : 135;
        this.height = optInt > 0 ? optInt : 100;
        // Without an explicit type, it is derived from the raw (unadjusted) dimensions
        this.type = json.has("type") ? json.getString("type").charAt(0) : getSizeType(width2, optInt);
    }

    /**
     * The field order here must match the Serializer constructor, or every later field is read
     * wrongly.
     */
    public void writeToSerializer(Serializer s) {
        s.writeString(this.url);
        s.writeInt(this.width);
        s.writeInt(this.height);
        s.writeChar(this.type);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject ret = new JSONObject();
        // A failed put is only logged, so the caller can get a partly filled object.
        try {
            ret.put("url", this.url);
            ret.put("width", this.width);
            ret.put("height", this.height);
            ret.put("type", String.valueOf(this.type));
        } catch (JSONException e) {
            L.d(e, new Object[0]);
        }
        return ret;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public int compareTo(Object another) {
        // A non-ImageSize argument throws ClassCastException, and a null one fails inside
        // compareArea.
        return compareArea((ImageSize) another);
    }

    /**
     * Buckets by the larger side: 0 gives '0', then s up to 75, m up to 130, p up to 200, q up to
     * 320, r up to 510, x up to 604, y up to 807, z up to 1080, otherwise w. For 640x480 the max
     * is 640, which falls in the y band.
     */
    public static char getSizeType(int width2, int height2) {
        int max = Math.max(width2, height2);
        if (max == 0) {
            return '0';
        }
        if (max <= 75) {
            return 's';
        }
        if (max <= 130) {
            return 'm';
        }
        if (max <= 200) {
            return 'p';
        }
        if (max <= 320) {
            return 'q';
        }
        if (max <= 510) {
            return 'r';
        }
        if (max <= 604) {
            return 'x';
        }
        if (max <= 807) {
            return 'y';
        }
        if (max <= 1080) {
            return 'z';
        }
        return 'w';
    }

    public int getArea() {
        // This is an int product, so it wraps past Integer.MAX_VALUE once both sides exceed about
        // 46340.
        return this.width * this.height;
    }

    public int compareArea(ImageSize imageSize) {
        int myArea = getArea();
        int hisArea = imageSize.getArea();
        if (myArea > hisArea) {
            return 1;
        }
        if (myArea < hisArea) {
            return -1;
        }
        return 0;
    }

    public String getUrl() {
        return this.url;
    }

    public char getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object o) {
        // Only the URL decides equality, with two null URLs counted as equal; this matches
        // hashCode, which also uses only the URL.
        if (o instanceof ImageSize) {
            ImageSize that = (ImageSize) o;
            String str = this.url;
            if (str == null) {
                return that.url == null;
            }
            return str.equals(that.url);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.url != null ? this.url.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageSize{url='");
        sb.append(this.url);
        sb.append('\'');
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", type=");
        sb.append(this.type);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The CREATOR of {@link ImageSize}.
     */
    static final class ImageSizeCreator extends Serializer.ParcelableCreator<ImageSize> {
        /**
         * Used through CREATOR to rebuild an instance with the stream constructor.
         */
        @Override
        public ImageSize createFromSerializer(Serializer s) {
            return new ImageSize(s);
        }

        @Override
        public ImageSize[] newArray(int size) {
            return new ImageSize[size];
        }
    }
}
