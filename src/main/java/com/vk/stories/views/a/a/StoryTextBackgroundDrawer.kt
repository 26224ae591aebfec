package com.vk.stories.views.a.a

import android.graphics.Canvas

/**
 * Draws the background behind a story text sticker's lines.
 */
interface StoryTextBackgroundDrawer {
    fun buildFromLayout(layout: TextBackgroundCallback)
    fun draw(canvas: Canvas)
    fun setColor(color: Int)
    fun setAlpha(alpha: Int)
    fun setAlphaOverride(alpha: Int)
    fun restoreAlpha()
    fun setCornerRadius(radius: Float)
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)
}
