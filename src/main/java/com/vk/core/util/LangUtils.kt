package com.vk.core.util

import java.util.Locale

object LangUtils {
    /** The language of the app's assets: the device's when one is shipped, else English. */
    @JvmStatic
    fun getLanguage(): String {
        val lang = Locale.getDefault().language
        val shipped = AppContextHolder.context.assets.list("")?.contains("countries_$lang.txt") ?: false
        return if (shipped) lang else "en"
    }
}
