package com.vk.core.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A scroller whose scrolls all last SCROLL_DURATION ms, whatever duration the caller asks for.
 */
class ScrollerCustomDuration(context: Context, interpolator: Interpolator?) : Scroller(context, interpolator) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION)
    }

    companion object {
        private const val SCROLL_DURATION = 300
    }
}
