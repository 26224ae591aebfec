package com.dalsaza.lite.media;

/**
 * Something in a list that plays by itself while it is on screen (a video, a GIF).
 */
public interface AutoPlay {
}
