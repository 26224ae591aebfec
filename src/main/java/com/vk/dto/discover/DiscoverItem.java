/*
 * Lists the media kinds a discover item can hold: none, image, GIF or video.
 */
package com.vk.dto.discover;

public class DiscoverItem {

    public enum ContentType {
        NONE,
        IMAGE,
        GIF,
        VIDEO;
    }

}
