package com.vk.core.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * The application context, set once when the application starts.
 */
@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    @JvmStatic
    lateinit var context: Context
}
