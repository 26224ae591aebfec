/*
 * Holds one picture's sizes, always kept sorted by ImageSize's own ordering, whether they come
 * from JSON, a list or a Serializer stream. getImageByWidth picks the size to load for a wanted
 * width. Two images are equal when their sorted size lists are equal.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One picture at several sizes (an API array of {url, width, height}), smallest first.
 */
public class Image extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Image> CREATOR = new Serializer.ParcelableCreator<Image>() {
        @Override
        public Image createFromSerializer(Serializer s) {
            ArrayList<ImageSize> sizes = s.readArrayList(ImageSize.class.getClassLoader());
            return new Image(sizes != null ? sizes : new ArrayList<ImageSize>());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private final ArrayList<ImageSize> sizes;

    public Image(List<ImageSize> sizes) {
        // Copies the list before sorting, so the caller's list keeps its order.
        this.sizes = new ArrayList<>(sizes);
        Collections.sort(this.sizes);
    }

    /** A null array gives an image without sizes; entries without a url are skipped. */
    public Image(JSONArray json) {
        sizes = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject o = json.optJSONObject(i);
            // An entry needs a url or a src key to be kept.
            if (o != null && (o.has("url") || o.has("src"))) {
                try {
                    // An entry that ImageSize cannot build is skipped, not fatal to the whole
                    // image.
                    sizes.add(new ImageSize(o));
                } catch (Exception ignored) {
                }
            }
        }
        Collections.sort(sizes);
    }

    public List<ImageSize> getSizes() {
        return sizes;
    }

    public boolean isEmpty() {
        return sizes.isEmpty();
    }

    /** The smallest size at least width wide, else the widest; null for no sizes. */
    public ImageSize getImageByWidth(int width) {
        ImageSize best = null;
        for (ImageSize s : sizes) {
            // With widths 130, 604 and 1280, asking for 500 picks 604; asking for 2000 finds no
            // match, and the second loop falls back to 1280.
            if (s.getWidth() >= width && (best == null || s.getWidth() < best.getWidth())) {
                best = s;
            }
        }
        if (best == null) {
            for (ImageSize s : sizes) {
                if (best == null || s.getWidth() > best.getWidth()) {
                    best = s;
                }
            }
        }
        return best;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeList(sizes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && ((Image) o).sizes.equals(sizes);
    }

    @Override
    public int hashCode() {
        return sizes.hashCode();
    }
}
