/*
 * Builds a SwipeViewPager inside a Robolectric activity, with a swipe flag the test can flip and a
 * status bar controller that only counts its calls. It then checks four things: the pager's
 * scroller type, which child views keep a horizontal drag, that a touch is taken only while
 * canSwipe is true, and that laying the pager out updates the status bar and locks the
 * orientation. ViewPager's private scroller field and its canScroll method are reached by
 * reflection, so these checks depend on those member names.
 */
package com.vk.navigation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.vk.attachpicker.util.OrientationLocker
import com.vk.core.widget.ScrollerCustomDuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The swipe pager keeps drags for seek bars and horizontal lists, obeys canSwipe and updates the status bar. */
@RunWith(RobolectricTestRunner::class)
class SwipeViewPagerTest {
    @Test
    fun gatesSwipesAndKeepsChildDrags() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The SwipeInfo object captures this local var, so setting it later changes the pager's
        // answer without building a new pager.
        var canSwipe = false
        var statusBarUpdates = 0
        val pager = SwipeViewPager(activity, object : SwipeViewPager.SwipeInfo {
            override fun canSwipe() = canSwipe
        }, object : SwipeViewPager.StatusBarController {
            override fun updateStatusBar() { statusBarUpdates++ }
        }, OrientationLocker(activity))

        // mScroller is private in ViewPager; reading it shows that the pager installed a
        // ScrollerCustomDuration in place of the default scroller.
        val scroller = ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }
        assertTrue(scroller.get(pager) is ScrollerCustomDuration)

        val canScroll = ViewPager::class.java.getDeclaredMethod("canScroll", View::class.java, Boolean::class.java,
                Int::class.java, Int::class.java, Int::class.java).apply { isAccessible = true }
        // The arguments are the view, checkV = true, dx = 10 and x = y = 0; a true result means
        // the child keeps the horizontal drag and the pager leaves it alone.
        fun keeps(v: View) = canScroll.invoke(pager, v, true, 10, 0, 0) as Boolean
        assertTrue(keeps(SeekBar(activity)))
        // A SeekBar and a horizontal RecyclerView keep the drag; a RecyclerView with the default
        // vertical LinearLayoutManager does not.
        assertTrue(keeps(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) }))
        assertFalse(keeps(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }))

        // A two-page adapter gives the pager pages to move between while it handles the touch
        // events below.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) = View(activity).also { container.addView(it) }
        }
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        // The same ACTION_DOWN at (5, 5) is sent twice, and only the flag changes between the
        // calls, so the refusal here comes from canSwipe being false.
        assertFalse(pager.onTouchEvent(down))
        canSwipe = true
        assertTrue(pager.onTouchEvent(down))

        activity.setContentView(pager)
        // The measure and layout at 400 x 800, followed by idling the main looper, let posted work
        // run before the status bar count and the requested orientation are checked.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 400, 800)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(statusBarUpdates > 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.requestedOrientation)
    }
}
