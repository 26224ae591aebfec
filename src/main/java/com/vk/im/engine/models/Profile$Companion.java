package com.vk.im.engine.models;

/**
 * Holder that Profile exposes as its COMPANION constant; it has no state.
 */
public final class Profile$Companion {
    public static final Profile$Companion INSTANCE = new Profile$Companion();

    private Profile$Companion() {
    }
}
