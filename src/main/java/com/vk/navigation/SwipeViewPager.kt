/*
 * A ViewPager whose swiping can be turned off through SwipeInfo or a global touch block, and which
 * refreshes the status bar after every layout. At construction it uses reflection to replace the
 * pager's private scroller with a ScrollerCustomDuration. canScroll stops the pager from taking
 * horizontal drags that seek bars, horizontal lists or scrollable children should get. After a
 * size change it runs a fake drag of zero distance on the main thread, with orientation locking
 * switched off while it runs.
 */
package com.vk.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.SeekBar
import com.vk.attachpicker.util.OrientationLocker
import com.vk.core.widget.ScrollerCustomDuration
import com.vk.extensions.ViewExt
import com.dalsaza.lite.utils.L

@SuppressLint("ViewConstructor")
internal class SwipeViewPager(context: Context,
                              private val swipeInfo: SwipeInfo,
                              private val statusBarController: StatusBarController,
                              val orientationLocker: OrientationLocker)
    : ViewPager(context) {
    /**
     * Bound to the main looper, so work posted from onSizeChanged runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    init {
        fitsSystemWindows = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
        // Swap the pager's private scroller for one with a custom duration
        try {
            // If either field is missing or cannot be accessed, the catch logs the error and the
            // default scroller stays, because the field is only set at the end.
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.setAccessible(true)

            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.setAccessible(true)

            // sInterpolator is static, so it is read with a null receiver, which keeps the pager's
            // own easing curve.
            val scroller = ScrollerCustomDuration(context, interpolatorField.get(null) as Interpolator?)
            field.set(this, scroller)
        } catch (e: Throwable) {
            L.d(e)
        }
    }


    /**
     * Returning true means something under (x, y) can scroll by dx, so the pager leaves the drag
     * to it.
     */
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // Seek bars and horizontal LinearLayoutManager lists claim every horizontal drag, whatever
        // their scroll position.
        if (v is SeekBar) return true
        if (v is RecyclerView) {
            val layoutManager = v.layoutManager
            if (layoutManager is LinearLayoutManager
                    && layoutManager.orientation == 0) return true
        }
        if (v is ViewGroup) {
            val scrollX = v.scrollX
            val scrollY = v.scrollY
            // Children are checked from last to first, topmost first. The point is moved into each
            // child's coordinates, including the parent's scroll: x 50 with scrollX 100 and
            // child.left 120 gives 30.
            var i = v.childCount - 1
            while (i >= 0) {
                val child = v.getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    val childX = x + scrollX
                    if (childX < child.left || childX >= child.right) {
                        i--
                        continue
                    }
                    val childY = y + scrollY
                    if (childY >= child.top && childY < child.bottom
                            && canScroll(child, true, dx, childX - child.left, childY - child.top)) return true
                }
                i--
            }
        }

        // The view itself counts only when checkV is set; it is tested in the direction opposite
        // to dx, the way the content moves under the finger.
        return checkV && ViewCompat.canScrollHorizontally(v, -dx)
    }

    /**
     * Exceptions from the base handling are swallowed, and the event is reported as not
     * intercepted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            when {
                !swipeInfo.canSwipe() -> false
                ViewExt.isTouchBlocked() -> false
                else -> super.onInterceptTouchEvent(ev)
            }
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Same gates as interception: when swiping is disabled or blocked, the touch is left
     * unconsumed.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            when {
                !swipeInfo.canSwipe() -> false
                ViewExt.isTouchBlocked() -> false
                else -> super.onTouchEvent(ev)
            }
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * The status bar is updated after each layout pass, once the page positions are final.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        statusBarController.updateStatusBar()
    }

    /**
     * Orientation locking is switched off during the fake drag and back on afterwards, even if the
     * drag throws, because the re-enable sits outside the try.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        handler.post {
            orientationLocker.setEnabled(false)
            try {
                // Skipped while a fake drag is already running; endFakeDrag is called only when
                // beginFakeDrag actually started one, since ending a drag that never started
                // throws.
                if (!isFakeDragging) {
                    beginFakeDrag()
                    if (isFakeDragging) {
                        endFakeDrag()
                    }
                }
            } catch (e: Exception) {
            }
            orientationLocker.setEnabled(true)
        }
    }

    interface SwipeInfo {
        fun canSwipe(): Boolean
    }

    interface StatusBarController {
        fun updateStatusBar()
    }

}
