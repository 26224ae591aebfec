/*
 * Draws a filled background that follows the shape of each text line rather than one box around
 * the whole block. buildFromLayout turns every drawable line into a rectangle adjusted for line
 * spacing and snaps neighbouring lines of nearly equal width to one width. It then gathers each
 * run of lines into left and right edge points, which buildOutline turns into a closed, padded
 * subpath of the shared path. draw fills that path with one Paint whose CornerPathEffect rounds
 * the corners. Padding, corner radius and connectLines change the shape only at the next
 * buildFromLayout, while color and alpha act on the paint at once.
 */
package com.vk.stories.views.a.a

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.text.TextUtils

import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen

class TextLineTextBackgroundDrawer : StoryTextBackgroundDrawer {

    /**
     * Holds every outline subpath; it is cleared at the start of each buildFromLayout and filled
     * again.
     */
    private val path = Path()

    /**
     * Used both for rounding the painted corners and as the width-snapping threshold in
     * matchWidths.
     */
    private var cornerRadius = Screen.dp(8).toFloat()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
        pathEffect = CornerPathEffect(cornerRadius)
    }

    /**
     * Base alpha kept so restoreAlpha can undo setAlphaOverride and setColor can scale new colors
     * by it.
     */
    private var alpha = 255

    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    /**
     * When true, consecutive drawable lines join into one outline; when false, each line gets its
     * own subpath and loses its extra spacing at the bottom.
     */
    private var connectLines = true

    /**
     * right is the previous line and left is the current one; after a snap the current line links
     * back to the previous, and every line already chained behind it is snapped against the
     * current line so the whole run keeps one width.
     */
    private fun mergeChain(right: TextLineRect, left: TextLineRect) {
        if (matchWidths(right.rect, left.rect)) {
            left.next = right
            var rect: TextLineRect? = right.next
            while (rect != null) {
                matchWidths(rect.rect, left.rect)
                rect = rect.next
            }
        }
    }

    private fun buildOutline(left: MutableList<PointF>, right: MutableList<PointF>) {
        // Both lists hold two points per line, top then bottom, so they must match in size; an
        // empty run adds nothing to the path.
        val size = right.size

        if (size != left.size) {
            throw IllegalArgumentException("Something went wrong! Left points and Right points must have equal sizes.")
        }

        if (size == 0) {
            return
        }

        path.moveTo(
            left[0].x - paddingLeft,
            left[0].y - paddingTop
        )

        // Walks the right edge downward. For a 300px line at y 0..50 above a 200px line at y
        // 50..100, the points are (300,0), (300,50), (200,50), (200,100); both inner corners are
        // steps inward, so both get +paddingBottom, which lets the wider line's padding reach
        // below it.
        for (i in 0 until size) {
            val point = right[i]
            val y = when (i) {
                0 -> point.y - paddingTop
                size - 1 -> point.y + paddingBottom
                else -> { // 0 < i < (size - 1)
                    val mid = point.y
                    val start = right[i - 1]
                    val end = right[i + 1]

                    when {
                        start.x == point.x && end.x < point.x -> mid + paddingBottom
                        end.x == point.x && start.x > point.x -> mid + paddingBottom
                        start.x == point.x && end.x > point.x -> mid - paddingTop
                        end.x == point.x && start.x < point.x -> mid - paddingTop
                        else -> mid
                    }
                }
            }
            path.lineTo(point.x + paddingRight, y)
        }

        // left side
        val last = size - 1
        // Walks the left edge upward with the comparisons mirrored, so together with the right
        // side it forms one loop that close() ends.
        for (i in last downTo 0) {
            val point = left[i]
            val y = when (i) {
                last -> point.y + paddingBottom
                0 -> point.y - paddingTop
                else -> { // 0 < i < (size - 1)
                    val mid = point.y
                    val start = left[i - 1]
                    val end = left[i + 1]

                    when {
                        start.x == point.x && end.x > point.x -> mid + paddingBottom
                        end.x == point.x && start.x < point.x -> mid + paddingBottom
                        start.x == point.x && end.x < point.x -> mid - paddingTop
                        end.x == point.x && start.x > point.x -> mid - paddingTop
                        else -> mid
                    }
                }
            }
            path.lineTo(point.x - paddingLeft, y)
        }

        path.close()
    }

    /**
     * Match widths of given rectangles. Make smaller rect of their width equals to bigger
     * rect according to aligment.
     * @param left Left rectangle.
     * @param right Right rectangle.
     * @return Boolean value which indicates whether rectangles was matched or not.
     */
    private fun matchWidths(left: Rect, right: Rect): Boolean {
        val delta = Math.abs(left.width() - right.width())
        // With the default 8dp radius the threshold is 24dp, so lines differing by 10dp are
        // snapped and lines differing by 30dp keep their widths; equal widths return false since
        // there is nothing to change.
        val boundDelta = if (cornerRadius != 0f) WIDTH_FACTOR * cornerRadius else MIN_WIDTH_DELTA
        if (delta != 0 && delta < boundDelta) {
            if (left.width() > right.width()) {
                right.left = left.left
                right.right = left.right
            } else {
                left.left = right.left
                left.right = right.right
            }
            return true
        }
        return false
    }

    private fun resetPath() {
        path.reset()
    }

    override fun restoreAlpha() {
        // Puts back the alpha saved by setAlpha after a temporary override.
        paint.alpha = alpha
    }

    override fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        paint.pathEffect = CornerPathEffect(cornerRadius)
    }

    override fun setAlphaOverride(alpha: Int) {
        // Changes only the paint, not the saved alpha, so restoreAlpha can return to the saved
        // value.
        paint.alpha = alpha
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    override fun buildFromLayout(layout: TextBackgroundCallback) {
        resetPath()

        val lineCount = layout.getLineCount()
        val pathRects = ArrayList<TextLineRect?>()
        val spacingExtra = layout.getLineSpacing().toInt()
        val spacingMulti = layout.getMultiplier()
        val lastRect = lineCount - 1
        // True when the last line's text is empty; such a line is then left out of the bottom
        // adjustments through closesLastLine.
        val hasLastLineText = layout.getLineText(lastRect).isEmpty()

        val lineHeight = if (lineCount > 0) {
            val rect = Rect()
            layout.getLineBounds(0, rect)
            rect.height()
        } else {
            0
        }
        // Difference between single and multiplied line height: a 60px line with multiplier 1.2
        // gives 60 - 72 = -12, and with multiplier 1.0 gives 0, which leaves rectangles as they
        // are.
        val delta = (lineHeight - spacingMulti * lineHeight).toInt()

        for (i in 0 until lineCount) {
            val lineText = layout.getLineText(i)

            val pathRect: TextLineRect? = if (isDrawableText(lineText)) {
                val rect = Rect()
                layout.getLineBounds(i, rect)

                val isLastRect = i == lastRect
                // The line just above an empty last line is treated as the last one, so its bottom
                // is not shifted.
                val closesLastLine = i == lineCount - 2 && hasLastLineText

                // Without connecting, inner lines drop their extra spacing so separate backgrounds
                // leave a gap between them.
                if (!connectLines && !isLastRect && !closesLastLine) {
                    rect.bottom -= spacingExtra
                }

                if (connectLines) {
                    rect.top += if (i != 0) delta else 0
                }

                rect.bottom += if (!isLastRect && !closesLastLine) delta else 0

                // pathRects[i - 1] is the previous line, or null when it was not drawable, in
                // which case no chain links across it.
                TextLineRect(rect).also { lineRect ->
                    // Build text chains
                    if (i > 0) pathRects[i - 1]?.let { mergeChain(it, left = lineRect) }
                }
            } else {
                null
            }

            // Non-drawable lines are stored as null so list indices stay equal to line numbers.
            pathRects.add(pathRect)
        }

        // Create left and right edges
        val left = ArrayList<PointF>()
        val right = ArrayList<PointF>()
        for (i in 0 until pathRects.size) {
            val rect = pathRects[i]
            if (rect != null) {
                left.add(PointF(rect.getLeft().toFloat(), rect.getTop().toFloat()))
                left.add(PointF(rect.getLeft().toFloat(), rect.getBottom().toFloat()))
                right.add(PointF(rect.getRight().toFloat(), rect.getTop().toFloat()))
                right.add(PointF(rect.getRight().toFloat(), rect.getBottom().toFloat()))

                // A run ends at the last line, before a non-drawable line, or after every line
                // when not connecting; each ended run becomes its own closed subpath.
                if (i + 1 == pathRects.size || pathRects[i + 1] == null || !connectLines) {
                    buildOutline(left, right)
                    left.clear()
                    right.clear()
                }
            }
        }
    }

    fun setConnectLines(enabled: Boolean) {
        // Takes effect at the next buildFromLayout.
        connectLines = enabled
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        // Overwrites the paint alpha, including any alpha that setColor derived earlier.
        paint.alpha = alpha
    }

    override fun setColor(color: Int) {
        // Scales the color's own alpha by the saved alpha: color alpha 200 with alpha 128 gives
        // 200 * 128 / 255 = 100.
        paint.color = ColorUtils.withAlpha(color, Color.alpha(color) * alpha / 255)
    }

    private class TextLineRect(val rect: Rect) {

        /**
         * Points to the previous line of the same snapped run, or null at the run's start.
         */
        var next: TextLineRect? = null

        fun getLeft(): Int {
            return rect.left
        }

        fun getTop(): Int {
            return rect.top
        }

        fun getRight(): Int {
            return rect.right
        }

        fun getBottom(): Int {
            return rect.bottom
        }

    }

    companion object {

        private val WIDTH_FACTOR = 3f
        /**
         * Snapping threshold used when the corner radius is 0.
         */
        private val MIN_WIDTH_DELTA = Screen.dp(8).toFloat()

        private fun isDrawableText(text: String?): Boolean {
            // Null, empty and a lone newline count as not drawable.
            return text != "\n" && !TextUtils.isEmpty(text)
        }

    }

}
