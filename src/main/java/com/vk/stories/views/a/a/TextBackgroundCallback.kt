package com.vk.stories.views.a.a

import android.graphics.Rect

/**
 * The text layout that a background drawer follows.
 */
interface TextBackgroundCallback {
    fun getLineCount(): Int
    fun getLineBounds(line: Int, bounds: Rect)
    fun getLineText(line: Int): String
    fun getLineSpacing(): Float
    fun getMultiplier(): Float
}
