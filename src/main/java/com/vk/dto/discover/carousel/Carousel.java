package com.vk.dto.discover.carousel;

import java.util.ArrayList;

/**
 * A horizontal block of the discover feed: a title, its items and a button under them.
 */
public class Carousel {
    public final CarouselButton button;
    public final ArrayList<CarouselItem> items;
    /** What the items' objects are ("app" …). */
    public final String objectsType;
    public final String title;
    public final String trackCode;

    public Carousel(CarouselButton button, ArrayList<CarouselItem> items, String objectsType, String title, String trackCode) {
        this.button = button;
        this.items = items;
        this.objectsType = objectsType;
        this.title = title;
        this.trackCode = trackCode;
    }
}
