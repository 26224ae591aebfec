/*
 * Opens SharedPreferences through the application context from AppContextHolder: the default file,
 * or a private file by name. The boolean helpers open the named file on each call. putBoolean
 * saves with apply(), so the call returns before the value reaches disk.
 */
package com.vk.core.preference

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.vk.core.util.AppContextHolder

/**
 * The app's SharedPreferences: the default file, or a named one.
 */
object Preference {

    /** The kinds of value a preference holds. */
    enum class Type {
        Boolean,
        Number,
        String,
        StringSet,
        NumberArray,
        Float
    }

    @JvmStatic
    fun getDefault(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context)

    @JvmStatic
    fun get(name: kotlin.String): SharedPreferences =
            AppContextHolder.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * With JvmOverloads, Java callers also get a two-argument form in which a missing key reads as
     * false.
     */
    @JvmStatic
    @JvmOverloads
    fun getBoolean(name: kotlin.String, key: kotlin.String, default: kotlin.Boolean = false): kotlin.Boolean =
            get(name).getBoolean(key, default)

    @JvmStatic
    fun putBoolean(name: kotlin.String, key: kotlin.String, value: kotlin.Boolean) {
        get(name).edit().putBoolean(key, value).apply()
    }
}
