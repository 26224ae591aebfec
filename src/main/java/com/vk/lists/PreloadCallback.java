package com.vk.lists;

/**
 * Called once for each item position that comes within the preload distance of the screen.
 */
public interface PreloadCallback {
    void onPreload(int position);
}
