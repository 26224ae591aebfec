/*
 * Callbacks for a row that learns when it is on screen.
 */
package com.vk.newsfeed;

public interface HolderVisibilityListener
{
    void onHolderVisible();

    void onVisibilityChanged(boolean visible);
}
