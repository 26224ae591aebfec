package com.vk.dto.discover.carousel;

import org.json.JSONObject;

/**
 * The button of a carousel: its text and the link it opens.
 */
public class CarouselButton {
    public final String title;
    public final String url;

    public CarouselButton(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /** {title, url}. */
    public static CarouselButton fromJson(JSONObject json) {
        return new CarouselButton(json.optString("title"), json.optString("url", null));
    }
}
