package com.vk.newsfeed;

public interface RecyclerHolderVisibilityTracker1
{
    void onHolderVisible();

    /**
     * Gets the new visibility state; onHolderVisible takes no argument at all.
     */
    void onVisibilityChanged(boolean visible);
}
