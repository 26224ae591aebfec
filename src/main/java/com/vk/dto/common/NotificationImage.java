package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A small picture offered for several screen densities (an array of {url, width, height}).
 */
public class NotificationImage extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<NotificationImage> CREATOR = new Serializer.ParcelableCreator<NotificationImage>() {
        @Override
        public NotificationImage createFromSerializer(Serializer s) {
            ArrayList<ImageSize> sizes = s.readArrayList(ImageSize.class.getClassLoader());
            return new NotificationImage(sizes != null ? sizes : new ArrayList<ImageSize>());
        }

        @Override
        public NotificationImage[] newArray(int size) {
            return new NotificationImage[size];
        }
    };

    /** The width, in dp, the picture is shown at. */
    private static final int BASE_WIDTH = 48;

    private final Image image;

    public NotificationImage(ArrayList<ImageSize> sizes) {
        image = new Image(sizes);
    }

    public NotificationImage(JSONArray json) {
        image = new Image(json);
    }

    /** The url for a screen of this density (dpi). */
    public String getImageUrl(int density) {
        return getImageUrl(density, 1f);
    }

    /** The url for a screen of this density (dpi), the picture shown factor times larger. */
    public String getImageUrl(int density, float factor) {
        ImageSize size = image.getImageByWidth((int) (BASE_WIDTH * factor * density / 160f));
        return size != null ? size.getUrl() : null;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeList(image.getSizes());
    }
}
