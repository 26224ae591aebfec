package com.vk.core.util

import android.graphics.Color

object ColorUtils {

    /** The colour with its alpha replaced, 0..255. */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = (color and 0xffffff) or (alpha.coerceIn(0, 255) shl 24)

    /** Black or white, whichever reads better on the colour. */
    @JvmStatic
    fun contrastColor(color: Int): Int {
        val y = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000
        return if (y >= 128) Color.BLACK else Color.WHITE
    }
}
