package com.vk.bridges;

/**
 * What the posting module offers to other modules: an editor that an item has been attached to,
 * opened with {@link #open}.
 */
public interface PostsBridge {
    void open(android.content.Context context);
}
