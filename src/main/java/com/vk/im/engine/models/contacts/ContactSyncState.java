/*
 * Six contact sync states, each carrying a fixed int id that here matches its ordinal, 0 through
 * 5.
 */
package com.vk.im.engine.models.contacts;

public enum ContactSyncState {
    NOT_PERMITTED(0),
    HIDDEN(1),
    SYNCING(2),
    FAILED(3),
    DONE(4),
    PERMITTED(5);
    
    public static final Companion Companion = new Companion();
    /**
     * This id is separate from ordinal(), so reordering the constants would not change it.
     */
    private final int id;

    public static final class Companion {
    }

    private ContactSyncState(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}
