package com.vk.imageloader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

object ImageLoaderUtils {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** Draws [src] scaled over the whole of [dst]. */
    @JvmStatic
    fun copyScaled(src: Bitmap, dst: Bitmap) {
        Canvas(dst).drawBitmap(src, Rect(0, 0, src.width, src.height), Rect(0, 0, dst.width, dst.height), paint)
    }
}
