/*
 * Draws one background rectangle behind the whole text block, with a fill and a slightly larger
 * outline. buildFromLayout takes the widest line's horizontal extent, the first line's top and the
 * bottom of the last line with text. It pads that box, then stores it as the fill path and an
 * enlarged copy as the stroke path. draw paints both with one shared Paint, switching style and
 * color each time and applying alpha at draw time.
 */
package com.vk.stories.views.a.a

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Rect

import com.vk.core.util.Screen

class TextWidthBackgroundDrawer : StoryTextBackgroundDrawer {

    /**
     * A single Paint serves both passes; draw sets its style and color before each one.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = Screen.dp(4).toFloat()
        pathEffect = CornerPathEffect(Screen.dpFloat(36.5f))
    }

    private var strokeColor = Color.WHITE
    private var fillColor = Color.TRANSPARENT

    private var alpha = 255
    /**
     * When null, the base alpha is used in draw.
     */
    private var alphaOverride: Int? = null

    private var contentBounds = RectF()
    private var strokeBounds = RectF()
    private var fillPath = Path()
    private var strokePath = Path()

    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0


    /**
     * Apply given alpha value.
     */
    private fun applyAlpha() {
        // Setting paint.color just before resets paint alpha to the color's own, so this scales it
        // only once: color alpha 255 with alpha 128 gives 128, and color alpha 128 gives 64.
        paint.alpha = paint.alpha * (alphaOverride ?: alpha) / 255
    }

    /**
     * Reset alpha to initial.
     */
    override fun restoreAlpha() {
        // Drops the override, so the next draw uses the base alpha again.
        alphaOverride = null
    }

    override fun setCornerRadius(radius: Float) {
        // Replaces the default 36.5dp rounding and applies from the next draw.
        paint.pathEffect = CornerPathEffect(radius)
    }

    override fun setAlphaOverride(alpha: Int) {
        alphaOverride = alpha
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    /**
     * Draw both fill and stroke
     * @param canvas Device path rasterizator.
     */
    override fun draw(canvas: Canvas) {
        // The fill is drawn first so the stroke lies over its edge.
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        applyAlpha()
        canvas.drawPath(fillPath, paint)

        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        applyAlpha()
        canvas.drawPath(strokePath, paint)
    }

    override fun buildFromLayout(layout: TextBackgroundCallback) {
        fillPath.reset()
        strokePath.reset()
        contentBounds.set(0f, 0f, 0f, 0f)
        strokeBounds.set(0f, 0f, 0f, 0f)

        val lineCount = layout.getLineCount()
        val lastRect = lineCount - 1
        // True when the last line's text is empty; a single empty line then leaves both paths
        // empty.
        val hasLastLineText = layout.getLineText(lastRect).isEmpty()

        // 0 lines available, exit with no building and drawing
        if (hasLastLineText && lineCount == 1) {
            return
        }

        // One Rect is reused for every line; the branch below also reuses it for the line above.
        val rect = Rect()
        var maxWidth = 0

        for (i in 0 until lineCount) {
            layout.getLineBounds(i, rect)

            // Save maximal rectangle width for further use
            if (maxWidth < rect.width()) {
                maxWidth = rect.width()
                contentBounds.left = rect.left.toFloat()
                contentBounds.right = rect.right.toFloat()
            }

            // Save rectangle top side for first line
            if (i == 0) {
                contentBounds.top = rect.top.toFloat()
            }

            // Save rectangle bottom side for last line; an empty last line takes it from the line above
            if (i == lastRect) {
                if (hasLastLineText && i != 0) {
                    layout.getLineBounds(i - 1, rect)
                    contentBounds.bottom = rect.bottom.toFloat()
                } else {
                    contentBounds.bottom = rect.bottom.toFloat()
                }
            }
        }

        // Apply padding to content rect
        contentBounds.left -= paddingLeft.toFloat()
        contentBounds.top -= paddingTop.toFloat()
        contentBounds.right += paddingRight.toFloat()
        contentBounds.bottom += paddingBottom.toFloat()

        // Apply stroke width offset
        val strokeOffset = paint.strokeWidth / 3f
        strokeBounds.left = contentBounds.left - strokeOffset
        strokeBounds.top = contentBounds.top - strokeOffset
        strokeBounds.right = contentBounds.right + strokeOffset
        strokeBounds.bottom = contentBounds.bottom + strokeOffset

        // Build fill path
        fillPath.addRect(contentBounds, Path.Direction.CW)
        fillPath.close()

        // Build stroke path
        strokePath.addRect(strokeBounds, Path.Direction.CW)
        strokePath.close()
    }

    /**
     * The drawn width changes at once, but the stroke path offset changes only at the next
     * buildFromLayout.
     */
    fun setStrokeWidth(strokeWidth: Float) {
        paint.strokeWidth = strokeWidth
    }

    override fun setAlpha(alpha: Int) {
        // Only saved here; it is applied to the paint in draw.
        this.alpha = alpha
    }

    override fun setColor(color: Int) {
        // Sets only the fill; the outline color comes from setStrokeColor.
        fillColor = color
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

}
