/*
 * Builds a poster background from JSON, turning colour strings into ARGB ints, and moves it
 * through the Serializer stream in a fixed order. The nested Constants carries the text-layout
 * limits and is written as its own parcelable inside the poster. parse returns null for a missing
 * object, and constants stays null when the JSON has no constants object.
 */
package com.vk.dto.newsfeed.entries;

import android.graphics.Color;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;

import org.json.JSONObject;

/**
 * The background of a "poster" post: big text over a colour or a picture.
 */
public class Poster extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Poster> CREATOR = new Serializer.ParcelableCreator<Poster>() {
        @Override
        public Poster createFromSerializer(Serializer s) {
            // Reads id, text colour, background colour, the two images, the can-try flag and the
            // constants, in the order writeToSerializer writes them.
            return new Poster(s.readInt(), s.readInt(), s.readInt(), s.<Image>readParcelable(Image.class.getClassLoader()),
                    s.<Image>readParcelable(Image.class.getClassLoader()), s.readBoolean(), s.<Constants>readParcelable(Constants.class.getClassLoader()));
        }

        @Override
        public Poster[] newArray(int size) {
            return new Poster[size];
        }
    };

    /** How the text is laid out over the poster. */
    public static class Constants extends Serializer.StreamParcelableAdapter {
        public static final Serializer.ParcelableCreator<Constants> CREATOR = new Serializer.ParcelableCreator<Constants>() {
            @Override
            public Constants createFromSerializer(Serializer s) {
                // Reads maxLines, minTextSize and maxTextSize in the order they are written.
                return new Constants(s.readInt(), s.readInt(), s.readInt());
            }

            @Override
            public Constants[] newArray(int size) {
                return new Constants[size];
            }
        };

        public final int maxLines;
        public final int minTextSize;
        public final int maxTextSize;

        public Constants(int maxLines, int minTextSize, int maxTextSize) {
            this.maxLines = maxLines;
            this.minTextSize = minTextSize;
            this.maxTextSize = maxTextSize;
        }

        @Override
        public void writeToSerializer(Serializer s) {
            s.writeInt(maxLines);
            s.writeInt(minTextSize);
            s.writeInt(maxTextSize);
        }
    }

    private final int id;
    private final int textColor;
    private final int backgroundColor;
    private final Image backgroundImage;
    private final Image overlayImage;
    private final boolean tryAvailable;
    private final Constants constants;

    public Poster(int id, int textColor, int backgroundColor, Image backgroundImage, Image overlayImage, boolean tryAvailable, Constants constants) {
        this.id = id;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.backgroundImage = backgroundImage;
        this.overlayImage = overlayImage;
        this.tryAvailable = tryAvailable;
        this.constants = constants;
    }

    /** {id, color (hex without #), background_color, images[], overlay_images[], can_try, constants{max_lines, min_font_size, max_font_size}}. */
    public static Poster parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject c = json.optJSONObject("constants");
        // Each missing constant falls back on its own: 8 lines, and font sizes from 16 to 32.
        Constants constants = c == null ? null : new Constants(c.optInt("max_lines", 8), c.optInt("min_font_size", 16), c.optInt("max_font_size", 32));
        // The text colour falls back to white and the background to gray when their strings do not
        // parse. Both images are always wrapped in Image objects, even when their arrays are
        // missing.
        return new Poster(json.optInt("id"), parseColor(json.optString("color"), Color.WHITE), parseColor(json.optString("background_color"), Color.GRAY),
                new Image(json.optJSONArray("images")), new Image(json.optJSONArray("overlay_images")), json.optBoolean("can_try"), constants);
    }

    private static int parseColor(String hex, int fallback) {
        try {
            // A # is added when absent, so "ff0000" and "#ff0000" give the same colour.
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (Exception e) {
            return fallback;
        }
    }

    public int getId() {
        return id;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    public Image getOverlayImage() {
        return overlayImage;
    }

    /** The viewer may make a post with this background. */
    public boolean isTryAvailable() {
        return tryAvailable;
    }

    public Constants getConstants() {
        return constants;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(textColor);
        s.writeInt(backgroundColor);
        s.writeParcelable(backgroundImage);
        s.writeParcelable(overlayImage);
        s.writeBoolean(tryAvailable);
        s.writeParcelable(constants);
    }
}
