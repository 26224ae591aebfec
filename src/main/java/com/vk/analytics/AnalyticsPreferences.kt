package com.vk.analytics

import android.content.Context
import com.vk.core.util.AppContextHolder

/** Analytics settings that the server hands out, kept in the "analytics" preferences. */
object AnalyticsPreferences {
    private val prefs get() = AppContextHolder.context.getSharedPreferences("analytics", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
}
