package com.vk.core.util

import android.graphics.Bitmap

object BitmapUtils {
    /** Width over height; 1 for an empty bitmap. */
    @JvmStatic
    fun getAspectRatio(bitmap: Bitmap): Float = if (bitmap.height == 0) 1f else bitmap.width.toFloat() / bitmap.height
}
