/*
 * Static lifecycle hooks for a BaseContractListener; each of the four methods has an empty body,
 * so calling them has no effect.
 */
package com.vk.o;

public final class BaseContractHelper {
    public static void onCreate(BaseContractListener listener) {
    }

    public static void onStart(BaseContractListener listener) {
    }

    public static void onStop(BaseContractListener listener) {
    }

    public static void onDestroy(BaseContractListener listener) {
    }
}
