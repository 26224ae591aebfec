/*
 * Holds one statistic as display text plus a highlight flag.
 */
package com.vk.stories.c

class StoryStatItem(val name: String, val value: String, private val highlighted: Boolean) {
    fun isHighlighted(): Boolean = highlighted
}
