/*
 * Passes drawing, bounds, alpha, color filter, opacity and intrinsic size straight to the wrapped
 * drawable, so a subclass can draw over it in the same rectangle.
 */
package com.vk.im.ui.utils.drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * A drawable that draws another one; subclasses draw more over it.
 */
open class DrawableWrapper(private val wrapped: Drawable) : Drawable() {

    override fun draw(canvas: Canvas) = wrapped.draw(canvas)

    override fun onBoundsChange(bounds: Rect) {
        // Without this, the wrapped drawable would keep its old bounds and draw elsewhere.
        wrapped.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        wrapped.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        wrapped.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity() = wrapped.opacity

    override fun getIntrinsicWidth() = wrapped.intrinsicWidth

    override fun getIntrinsicHeight() = wrapped.intrinsicHeight
}
