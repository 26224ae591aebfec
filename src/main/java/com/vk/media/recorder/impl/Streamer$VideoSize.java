/*
 * Holds a video frame size as public, mutable width and height, and counts two sizes equal when
 * both values match.
 */
package com.vk.media.recorder.impl;

import java.util.Locale;

class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoSize videoSize = (VideoSize) o;

        return width == videoSize.width &&
                height == videoSize.height;
    }

    @Override
    public String toString() {
        // The English locale keeps the digits ASCII, so a 1280 by 720 size prints as 1280x720.
        return String.format(Locale.ENGLISH, "%1$dx%2$d", width, height);
    }
}
