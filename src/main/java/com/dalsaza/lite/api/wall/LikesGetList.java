package com.dalsaza.lite.api.wall;

/**
 * Who liked an item (likes.getList); {@link Type} names the kind of item.
 */
public class LikesGetList {
    public enum Type {
        POST
    }
}
