package com.dalsaza.lite.auth;

import android.content.Context;

import com.vk.core.util.AppContextHolder;

/**
 * Holds the signed-in account, which lives in the app's "account" preferences.
 */
public class VKAccountManager {

    private static VKAccount current;

    public static synchronized VKAccount getCurrent() {
        if (current == null) {
            current = new VKAccount(AppContextHolder.getContext().getSharedPreferences("account", Context.MODE_PRIVATE));
        }
        return current;
    }
}
