package com.vk.core.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

object BitmapUtils {
    /** Width over height; 1 for an empty bitmap. */
    @JvmStatic
    fun getAspectRatio(bitmap: Bitmap): Float = if (bitmap.height == 0) 1f else bitmap.width.toFloat() / bitmap.height

    /** The bitmap stretched to width x height; null for an empty size. */
    @JvmStatic
    fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap? =
        if (width <= 0 || height <= 0) null else Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** The bitmap scaled to cover width x height, keeping its proportions, centred and cropped. */
    @JvmStatic
    fun scaleToFill(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scale = Math.max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = Math.round(width / scale)
        val h = Math.round(height / scale)
        val src = Rect((bitmap.width - w) / 2, (bitmap.height - h) / 2, (bitmap.width + w) / 2, (bitmap.height + h) / 2)
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, src, Rect(0, 0, width, height), Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }
}
