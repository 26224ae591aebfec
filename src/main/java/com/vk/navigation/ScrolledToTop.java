package com.vk.navigation;

/**
 * A screen that can scroll its content back to the top.
 */
public interface ScrolledToTop {
    void scrollToTop();
}
