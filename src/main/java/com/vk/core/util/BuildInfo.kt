package com.vk.core.util

import android.content.pm.ApplicationInfo

/** Facts about the running build. */
object BuildInfo {
    /** A debuggable build. */
    @JvmStatic
    fun isDebug() = AppContextHolder.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
