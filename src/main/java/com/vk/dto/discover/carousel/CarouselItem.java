package com.vk.dto.discover.carousel;

import com.dalsaza.lite.data.ApiApplication;

import org.json.JSONObject;

/**
 * One card of a carousel: its texts and the app it stands for (the object merged in as "app").
 */
public class CarouselItem {
    public final String title;
    public final String description;
    public final ApiApplication app;

    public CarouselItem(String title, String description, ApiApplication app) {
        this.title = title;
        this.description = description;
        this.app = app;
    }

    /** {title, description, app{…}}; the title falls back to the app's. */
    public static CarouselItem fromJson(JSONObject json) {
        JSONObject a = json.optJSONObject("app");
        ApiApplication app = a != null ? new ApiApplication(a) : null;
        return new CarouselItem(json.optString("title", app != null ? app.title : ""), json.optString("description"), app);
    }
}
