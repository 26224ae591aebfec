/*
 * Draws equal rounded bars across the view's width, one per section, each with a translucent white
 * track under a white fill. The setters only store state and invalidate. onDraw works out every
 * bar's position from the width, spacing and lineHeight on each pass, and the view's height comes
 * from lineHeight.
 */
package com.vk.stories.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * A row of section bars, one per story or cover section: the current one fills with its progress,
 * the earlier ones are full only with fill-previous set.
 */
class StoryProgressView(context: Context) : View(context) {
    var sectionSpacing = 0
    var lineHeight = 0f
    private var fillPrevious = true
    var sections = 0
        private set
    var section = 0
        private set
    var sectionProgress = 0f
        private set
    private val back = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66FFFFFF }
    private val front = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rect = RectF()

    fun setFillPreviousSections(fill: Boolean) {
        fillPrevious = fill
        invalidate()
    }

    fun setSectionCount(count: Int) {
        sections = count
        invalidate()
    }

    fun setCurrentSection(index: Int) {
        section = index
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Clamped so a fill never overflows its track: a progress of 1.3 draws as full.
        sectionProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is lineHeight rounded up, so 2.5 gives 3 px; the width is taken as offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.ceil(lineHeight.toDouble()).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // With zero or one section, no bars are drawn at all.
        if (sections <= 1) return
        // A spacing also sits before the first bar and after the last: width 300, spacing 4 and
        // three sections give (300 - 16) / 3 ≈ 94.7 per bar.
        val width = (width - sectionSpacing * (sections + 1)).toFloat() / sections
        for (i in 0 until sections) {
            val left = sectionSpacing + i * (width + sectionSpacing)
            rect.set(left, 0f, left + width, lineHeight)
            canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, back)
            // Bars after the current one stay as bare tracks.
            val fill = if (i == section) sectionProgress else if (i < section && fillPrevious) 1f else 0f
            rect.right = left + width * fill
            if (fill > 0) canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, front)
        }
    }
}
