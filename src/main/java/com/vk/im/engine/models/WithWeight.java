/*
 * Entity with an id; its nested helper treats an id of zero as empty.
 */
package com.vk.im.engine.models;

public interface WithWeight extends WithId {
    public static final class WithWeightHelper {
        public static boolean isEmpty(WithWeight weight) {
            return WithIdHelper.isEmpty(weight);
        }
    }
}
