/*
 * Gives picker code the application context and a way to run work later on the main thread.
 */
package com.vk.attachpicker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vk.core.util.AppContextHolder;

/**
 * The picker's context and main-thread handler.
 */
public class Picker {

    /**
     * Bound to the main looper, so posted runnables run on the main thread whichever thread posts
     * them.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return AppContextHolder.context;
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }
}
