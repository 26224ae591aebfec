package com.vk.bridges;

/**
 * What the posting module offers to other modules: a screen of the item it was made for (a post's
 * comments), set up step by step and opened with {@link #open}.
 */
public interface PostsBridge {
    void open(android.content.Context context);

    /** Where the screen was opened from. */
    PostsBridge setRef(String ref);

    /** Opens the comments of the post. */
    PostsBridge openComments();

    /** Shows this comment of the post first. */
    PostsBridge scrollToComment(int commentId);
}
