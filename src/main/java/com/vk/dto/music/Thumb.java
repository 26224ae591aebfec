/*
 * Keeps a cover's available square sizes and their urls as two parallel lists, and picks a url for
 * a wanted width. The lists are filled either from a JSON object or from the Serializer stream.
 * writeToSerializer writes width, height, a pair count and then each size/url pair, and the
 * Serializer constructor reads them back in that order.
 */
package com.vk.dto.music;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A cover picture of an album or playlist, offered at several square sizes
 * ("photo_34" … "photo_1200").
 */
public class Thumb extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Thumb> CREATOR = new Serializer.ParcelableCreator<Thumb>() {
        @Override
        public Thumb createFromSerializer(Serializer s) {
            return new Thumb(s);
        }

        @Override
        public Thumb[] newArray(int size) {
            return new Thumb[size];
        }
    };

    /**
     * The ascending order matters: the lists are filled in this order, and getUrl relies on the
     * first size that fits being the smallest.
     */
    private static final int[] SIZES = {34, 68, 135, 270, 300, 600, 1200};

    public int width;
    public int height;
    private final ArrayList<Integer> sizes = new ArrayList<>();
    private final ArrayList<String> urls = new ArrayList<>();

    public Thumb(JSONObject json) {
        width = json.optInt("width");
        height = json.optInt("height");
        for (int size : SIZES) {
            // A size whose photo_ key is missing or empty is skipped in both lists together. The
            // lists therefore stay the same length but may be shorter than SIZES.
            String url = json.optString("photo_" + size, null);
            if (url != null && !url.isEmpty()) {
                sizes.add(size);
                urls.add(url);
            }
        }
    }

    public Thumb(Serializer s) {
        width = s.readInt();
        height = s.readInt();
        // The pair count written first tells how many size/url pairs follow.
        int n = s.readInt();
        for (int i = 0; i < n; i++) {
            sizes.add(s.readInt());
            urls.add(s.readString());
        }
    }

    /** The url of the smallest size that is at least width pixels, else of the largest; null when there is none. */
    public String getUrl(int width) {
        // Example: with only sizes 68 and 270 present, getUrl(100) skips 68 and returns the 270
        // url. getUrl(500) finds no size that fits and returns the last, largest one.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i) >= width) {
                return urls.get(i);
            }
        }
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(width);
        s.writeInt(height);
        s.writeInt(sizes.size());
        for (int i = 0; i < sizes.size(); i++) {
            s.writeInt(sizes.get(i));
            s.writeString(urls.get(i));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the url list; width, height and sizes are ignored.
        return o instanceof Thumb && ((Thumb) o).urls.equals(urls);
    }

    @Override
    public int hashCode() {
        return urls.hashCode();
    }
}
