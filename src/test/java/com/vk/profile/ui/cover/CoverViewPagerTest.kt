/*
 * Builds a CommunityPage whose cover pager has three sections and drives the main looper on
 * virtual time with idleFor. It checks that a section fills by itself, pauses while a finger holds
 * the pager, and hands over to the next section at its end. Each idleFor advances the clock, so
 * the order of steps sets the expected progress values.
 */
package com.vk.profile.ui.cover

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.vk.profile.CommunityPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoverViewPagerTest {

    @Test
    fun sectionsAdvanceByThemselvesAndPauseWhileHeld() {
        val page = CommunityPage()
        val cover = page.fragment.cover
        val model = page.fragment.coverModel!!
        val pager = cover.getChildAt(0) as InnerPager
        val looper = shadowOf(Looper.getMainLooper())
        assertEquals(3, cover.progressView.sections)

        looper.idleFor(Duration.ofMillis(2500))
        // Half progress after 2500 ms means a section lasts about 5000 ms.
        assertEquals(0.5f, cover.progressView.sectionProgress, 0.02f)
        // Held past 300 ms the section stops; released it goes on.
        val down = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        looper.idleFor(Duration.ofMillis(2000))
        // Of the 2000 ms held, only the first 300 ms count: (2500 + 300) / 5000 = 0.56.
        assertEquals(0.56f, model.sections[0].progress, 0.02f)
        // The UP keeps the original down time, so the pager sees one continuous gesture.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100f, 100f, 0))

        // At the end of the section the pager swipes to the next one, which then starts from 0.
        looper.idleFor(Duration.ofMillis(2300))
        assertEquals(1, pager.currentItem)
        // Twenty 50 ms steps, 1000 ms in all, with computeScroll run after each so the swipe's
        // scroll can finish.
        repeat(20) {
            looper.idleFor(Duration.ofMillis(50))
            pager.computeScroll()
        }
        assertEquals(1, model.currentSection)
        assertEquals(1, cover.progressView.section)
        // About 100 ms left over from the previous section plus the 1000 ms loop gives roughly
        // 1100 / 5000 ≈ 0.22, within the 0.1 tolerance of 0.2.
        assertEquals(0.2f, model.sections[1].progress, 0.1f)
        page.server.stop()
    }
}
