package com.vk.profile.ui.cover

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * A tap on the cover goes to its tap listener while its gestures are on.
 */
class GestureListener(private val pager: CoverViewPager) : GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (!pager.enableGestures) return false
        pager.tapListener?.invoke()
        return pager.tapListener != null
    }
}
