package com.vk.navigation;

/**
 * Argument and extra names shared by screens and their callers.
 */
public final class NavigatorKeys {
    public static final String OWNER_ID = "owner_id";
    public static final String TYPE_ID = "type_id";

    private NavigatorKeys() {
    }
}
