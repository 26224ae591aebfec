package com.vk.navigation;

/**
 * Something shown on top of a screen that the screen can dismiss.
 */
public interface Dismissed {
    void dismiss();
}
