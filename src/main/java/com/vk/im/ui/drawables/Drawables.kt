/*
 * Draws two simple shapes for message views: a filled circle and a rounded placeholder box. Each
 * uses one anti-aliased paint, and alpha and colour filters are applied to that paint directly.
 */
package com.vk.im.ui.drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.vk.im.ui.R

/** A filled circle of [color], fitted to the bounds. */
class CircleDrawable(color: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    fun setColor(color: Int) {
        paint.color = color
        // Asks the host to redraw with the new colour.
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The radius is half the shorter side, so 100×60 bounds give a circle of radius 30 at the
        // centre.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/** The grey rounded box an image shows until it loads. */
class MsgImagePlaceholderDrawable(context: Context) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.resources.getColor(R.color.vkim_placeholder) }
    private val rect = RectF()
    private var radius = 0f

    fun setCornerRadius(radius: Int) {
        // Takes whole pixels; a radius of 0 draws square corners.
        this.radius = radius.toFloat()
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // Copied from bounds on each draw, so the box follows any resize.
        rect.set(bounds)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
