package com.dalsaza.lite.auth;

import android.content.Context;

import com.vk.core.util.AppContextHolder;

/**
 * Holds the signed-in account, which lives in the app's "account" preferences.
 */
public class VKAccountManager {

    private static VKAccount current;
    /** The app whose preferences {@link #current} reads. */
    private static Context currentApp;

    public static synchronized VKAccount getCurrent() {
        Context app = AppContextHolder.getContext();
        if (current == null || currentApp != app) {
            current = new VKAccount(app.getSharedPreferences("account", Context.MODE_PRIVATE));
            currentApp = app;
        }
        return current;
    }
}
