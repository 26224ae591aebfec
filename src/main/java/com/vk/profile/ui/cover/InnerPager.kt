package com.vk.profile.ui.cover

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.MotionEvent

/**
 * The cover's own pager: it shows every touch to the cover (for the press pause and taps) before
 * paging with it, and swipes on to the next page by itself.
 */
class InnerPager(private val cover: CoverViewPager, context: Context, themedContext: Context) : ViewPager(themedContext) {

    val adapterCurrentItem: Int
        get() = currentItem

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        cover.onTouch(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    fun swipeToNext() {
        if (currentItem + 1 < (adapter?.count ?: 0)) setCurrentItem(currentItem + 1, true)
    }
}
