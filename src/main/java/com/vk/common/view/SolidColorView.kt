/*
 * Draws its whole area as one rounded rectangle in a single paint colour; setting the colour or
 * the corner radius redraws it.
 */
package com.vk.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A view filled with one colour, its corners rounded by [setCornerRadius].
 */
class SolidColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    /**
     * Zero leaves the corners square.
     */
    private var radius = 0f

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    /**
     * Takes whole pixels and stores them as a float for drawing.
     */
    fun setCornerRadius(radius: Int) {
        this.radius = radius.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Taken from the current size on each draw, so the shape follows any resize.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
