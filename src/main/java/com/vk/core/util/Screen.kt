package com.vk.core.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

/**
 * Screen size and density, read from the system resources.
 */
object Screen {

    private val metrics get() = Resources.getSystem().displayMetrics

    /** Density-independent pixels to whole pixels, rounded. */
    @JvmStatic
    fun dp(dp: Int): Int = Math.round(dp * metrics.density)

    @JvmStatic
    fun dp(dp: Float): Int = Math.round(dp * metrics.density)

    @JvmStatic
    fun dpFloat(dp: Float): Float = dp * metrics.density

    @JvmStatic
    fun width(): Int = metrics.widthPixels

    @JvmStatic
    fun width(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun height(): Int = metrics.heightPixels

    /** The system status bar height, or 0 where the system has none. */
    @JvmStatic
    fun statusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** A large or extra-large screen. */
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
