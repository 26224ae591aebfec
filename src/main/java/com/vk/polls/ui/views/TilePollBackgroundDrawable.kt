/*
 * Paints a tile poll's background by filling its bounds with a repeating BitmapShader. The
 * shader's local matrix scales each tile so that two tiles span targetWidth, and the drawable's
 * alpha and colour filter go to the one paint.
 */
package com.vk.polls.ui.views

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** A tile poll's background: the bitmap repeated, scaled so that two tiles fill the target width. */
class TilePollBackgroundDrawable(bitmap: Bitmap, targetWidth: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        // For a 720-pixel target and a 180-pixel tile, scale = 720 / 2 / 180 = 2. A zero-width
        // bitmap keeps the scale at 1 instead of dividing by zero.
        val scale = if (bitmap.width > 0) targetWidth / 2f / bitmap.width else 1f
        shader.setLocalMatrix(Matrix().apply { setScale(scale, scale) })
        paint.shader = shader
    }

    override fun draw(canvas: Canvas) = canvas.drawRect(bounds, paint)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
