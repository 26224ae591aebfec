/*
 * Treats an entity whose id is zero as empty.
 */
package com.vk.im.engine.models;

public final class WithIdHelper {
    public static boolean isEmpty(WithId withId) {
        return withId.getId() == 0;
    }
}
