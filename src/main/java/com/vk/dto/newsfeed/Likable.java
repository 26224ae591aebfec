package com.vk.dto.newsfeed;

/**
 * A feed item that can be liked.
 */
public interface Likable {
    int getLikesCount();

    boolean isLiked();
}
