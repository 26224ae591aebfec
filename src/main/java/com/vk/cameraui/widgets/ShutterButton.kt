/*
 * Draws a round shutter from a ShutterButtonStyle: a filled circle with a soft shadow, an inner
 * stroke ring when bordered, and an optional centred label. It is measured as a square from the
 * style's size and padding. An invisible style draws nothing.
 */
package com.vk.cameraui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import com.vk.core.util.Screen

/**
 * The camera's round shutter button, drawn as its [style] says: a filled circle, a ring when
 * bordered, the label in the middle.
 */
class ShutterButton(context: Context) : View(context) {
    var style = ShutterButtonStyle()
        set(value) {
            field = value
            // Only invalidates, not requestLayout, so a new size or padding takes effect at the
            // next measure.
            invalidate()
        }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs; style.size goes through Screen.dp, while padding is added as
        // it is, twice.
        val size = Screen.dp(style.size) + 2 * style.padding.toInt()
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        if (!style.visible) return
        val r = Screen.dpFloat(style.size / 2f)
        paint.style = Paint.Style.FILL
        paint.color = style.color
        // Alpha is set after color because setting a colour also replaces the paint's alpha.
        paint.alpha = style.alpha
        paint.setShadowLayer(Screen.dpFloat(2f), 0f, 0f, style.shadowColor)
        // Bordered, the fill shrinks by two stroke widths to leave a gap inside the ring. With r
        // 36 and stroke 8, the fill radius is 20.
        canvas.drawCircle(width / 2f, height / 2f, if (style.bordered) r - style.strokeWidth * 2 else r, paint)
        if (style.bordered) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = style.strokeWidth
            // The ring is centred at r - stroke/2 so its outer edge lands on r; with r 36 and
            // stroke 8 it spans 28 to 36.
            canvas.drawCircle(width / 2f, height / 2f, r - style.strokeWidth / 2, paint)
        }
        // The label reuses the paint, so it keeps the circle's shadow and alpha; its baseline sits
        // at the vertical centre.
        style.label?.let {
            paint.style = Paint.Style.FILL
            paint.color = Color.BLACK
            paint.typeface = style.typeface
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(it, width / 2f, height / 2f, paint)
        }
    }

    companion object {
        fun getDefaultColor(): Int = Color.WHITE
        fun getDefaultShadowColor(): Int = 0x40000000
        fun getDefaultTypeface(): Typeface = Typeface.DEFAULT_BOLD
        fun getDefaultStrokeWidth(): Float = Screen.dpFloat(4f)
    }
}
