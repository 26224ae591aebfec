/*
 * Lets an object report and change one favorite flag.
 */
package com.vk.dto.a;

public interface Favable {
    boolean isFavorite();

    void setFavorite(boolean favorite);
}
