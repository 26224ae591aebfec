/*
 * A Fresco postprocessor that crops to a circle by drawing the source through a clamped
 * BitmapShader into the destination bitmap. The fixed name-based cache key lets processed results
 * be cached. The circle uses the width for its centre and radius, so a 200×300 source yields a
 * circle centred at (100,100) with radius 100.
 */
package com.vk.im.ui.views.avatars

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.core.util.threadLocal

object CirclePostprocessor : BasePostprocessor() {

    /**
     * The paint is thread-local because process() replaces its shader on every call.
     */
    private val circlePaint: Paint by threadLocal { Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG) }

    private val cacheKey = SimpleCacheKey(getName())

    override fun getPostprocessorCacheKey(): CacheKey {
        return cacheKey
    }

    override fun process(destBitmap: Bitmap, bitmap: Bitmap) {
        circlePaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(destBitmap)
        canvas.drawCircle(bitmap.width / 2f, bitmap.width / 2f, bitmap.width / 2f, circlePaint)
    }

    override fun getName(): String {
        return "CirclePostprocessor"
    }

}
