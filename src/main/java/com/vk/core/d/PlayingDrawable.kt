/*
 * Draws a row of rounded bars whose heights follow sine waves over time while running, and stay at
 * half height when stopped. While it runs, each draw schedules the next one, so the animation
 * lasts until stop.
 */
package com.vk.core.d

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * The "now playing" equalizer: bars centred in the bounds whose heights rise and fall while the
 * drawable runs.
 */
class PlayingDrawable(
        private val bars: Int,
        private val barWidth: Int,
        private val padding: Int,
        private val cornerRadius: Int,
        private val spacing: Int,
        color: Int
) : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rect = RectF()
    private var startTime = 0L
    private var running = false

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Example: 3 bars 4 px wide with 2 px spacing span 16 px, so the first bar starts 8 px
        // left of centre.
        val total = bars * barWidth + (bars - 1) * spacing
        var left = b.exactCenterX() - total / 2f
        val maxHeight = (b.height() - 2 * padding).toFloat()
        // A bar never gets shorter than its two rounded ends, nor taller than the padded height.
        val minHeight = Math.min(2f * cornerRadius, maxHeight)
        val time = if (running) SystemClock.uptimeMillis() - startTime else 0L
        for (i in 0 until bars) {
            // Each bar runs its own phase, so the bars move out of step.
            val phase = (time / PERIOD_MS.toDouble() + i * 0.37) * 2 * Math.PI
            // The sine is mapped from -1..1 onto 0..1, so a bar swings between minHeight and
            // maxHeight.
            val level = if (running) (Math.sin(phase) + 1) / 2 else 0.5
            val height = minHeight + ((maxHeight - minHeight) * level).toFloat()
            rect.set(left, b.exactCenterY() - height / 2, left + barWidth, b.exactCenterY() + height / 2)
            canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
            left += barWidth + spacing
        }
        // Asks for the next frame, which keeps the animation going.
        if (running) invalidateSelf()
    }

    override fun start() {
        // A second start keeps the first startTime, so the bars don't jump.
        if (running) return
        running = true
        startTime = SystemClock.uptimeMillis()
        invalidateSelf()
    }

    override fun stop() {
        running = false
        invalidateSelf()
    }

    override fun isRunning(): Boolean = running

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = bars * barWidth + (bars - 1) * spacing

    private companion object {
        const val PERIOD_MS = 600L
    }
}
