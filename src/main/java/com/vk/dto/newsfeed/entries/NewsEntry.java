package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;

/**
 * One item of a news feed or a wall; {@link #getType()} tells the kind (see the TYPE_ constants).
 */
public abstract class NewsEntry extends Serializer.StreamParcelableAdapter {
    public static final int TYPE_POST = 0;
    public static final int TYPE_PHOTOS = 1;
    public static final int TYPE_VIDEOS = 2;
    public static final int TYPE_LATEST_NEWS = 3;
    public static final int TYPE_PROFILES_RECOMMENDATIONS = 4;
    public static final int TYPE_ADS = 6;
    public static final int TYPE_LATEST_NEWS_ITEM = 7;

    public NewsEntry() {
    }

    public abstract int getType();
}
