package com.vk.core.ui

/**
 * A pull-to-refresh layout.
 */
interface ISwipeRefreshLayout {
    /** Pulls from the bottom instead of the top. */
    fun setReversed(reversed: Boolean)
}
