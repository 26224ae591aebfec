package com.dalsaza.lite.media;

import android.preference.PreferenceManager;

import com.vk.core.util.AppContextHolder;

/**
 * The "play GIFs by themselves" setting (on unless turned off).
 */
public final class AutoPlaySettings {
    private AutoPlaySettings() {
    }

    public static boolean isEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).getBoolean("autoplay_gif", true);
    }
}
