/*
 * Holds one shared PostingDefaultsImpl; the private constructor prevents creating instances.
 */
package com.vk.newsfeed.posting;

public final class PostingDefaults {
    static final PostingDefaultsImpl INSTANCE = new PostingDefaultsImpl();

    private PostingDefaults() {
    }
}
