package com.vk.core.d

/**
 * Builds a [PlayingDrawable]; values are in pixels and colours.
 */
open class PlayingDrawableBuilder {
    private var frames = 3
    private var strokeWidth = 0
    private var padding = 0
    private var cornerRadius = 0
    private var spacing = 0
    private var color = 0

    /** The number of bars. */
    open fun setFrames(frames: Int): PlayingDrawableBuilder = apply { this.frames = frames }

    /** The width of a bar. */
    open fun setStrokeWidth(width: Int): PlayingDrawableBuilder = apply { strokeWidth = width }

    /** Space kept clear above and below the bars. */
    open fun setPadding(padding: Int): PlayingDrawableBuilder = apply { this.padding = padding }

    /** The rounding of a bar's corners; a bar is never shorter than twice this. */
    open fun setCornerRadius(radius: Int): PlayingDrawableBuilder = apply { cornerRadius = radius }

    /** The gap between bars. */
    open fun setSpacing(spacing: Int): PlayingDrawableBuilder = apply { this.spacing = spacing }

    open fun setColor(color: Int): PlayingDrawableBuilder = apply { this.color = color }

    fun build(): PlayingDrawable = PlayingDrawable(frames, strokeWidth, padding, cornerRadius, spacing, color)
}
