package ru.dalsaza.lite.utils

import android.preference.PreferenceManager
import com.vk.core.util.AppContextHolder

/**
 * The app's settings kept in the default preferences.
 */
object Prefs {
    /** Whether requests go through the proxy; its pages then can't be previewed inside the app. */
    @JvmStatic
    fun proxyvk() = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).getBoolean("proxy", false)
}
