/*
 * Opens the feed, scrolls to the post at adapter position 5, and clicks the narrative_more view
 * inside that post to reach the more-narratives screen. The screen must show City as a one-span
 * grid with a darkened cover. A tap on City must start its page with id 4. The screen's activity
 * is finished before the server stops.
 */
package com.vk.narratives

import com.vk.newsfeed.openFeed
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v7.widget.GridLayoutManager
import android.view.ViewGroup
import android.widget.ImageView
import com.dalsaza.lite.R
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MoreNarrativesFragmentTest {

    /**
     * A feed post's narrative opens "more narratives": the owner's others as a grid (one row when they fit),
     * their covers darkened; a tap on one opens its page.
     */
    @Test
    fun narrativeMoreOpensTheOwnersOtherNarratives() {
        val server = startFeedServer()
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        list.scrollToPosition(5)
        // Scrolling only requests position 5, and the holder exists only once a layout has bound
        // it, so the test polls.
        waitUntil("post") { list.findViewHolderForAdapterPosition(5) != null }
        val parts = (list.findViewHolderForAdapterPosition(5)!!.itemView as ViewGroup).getChildAt(2) as ViewGroup
        // The click goes to narrative_more inside child 3 of the post item's child 2.
        parts.getChildAt(3).findViewById<android.view.View>(R.id.narrative_more).performClick()

        val more = openScreen(shadowOf(feed.activity).nextStartedActivity)
        val grid = findList(more.view!!)!!
        // Idling the main looper for 300 ms lets the screen's posted work run before polling
        // begins.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // The raw 1000 and 2000 carry no mode bits, so they act as UNSPECIFIED specs of those
        // sizes before the layout at 1000x2000.
        waitUntil("narratives") { grid.measure(1000, 2000); grid.layout(0, 0, 1000, 2000); rows(grid) == listOf("City") }
        // One narrative needs one row, and the grid uses a single span.
        assertEquals(1, (grid.layoutManager as GridLayoutManager).spanCount)
        val filter = ((grid.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView).colorFilter as PorterDuffColorFilter
        // 0x66000000 is black at alpha 0x66, about 40 percent, and SRC_ATOP darkens only the
        // cover's own pixels.
        assertEquals(listOf(0x66000000, PorterDuff.Mode.SRC_ATOP), listOf(shadowOf(filter).color, shadowOf(filter).mode))

        grid.getChildAt(0).performClick()
        // The tapped narrative's id, 4, arrives in the args under KEY_ID.
        assertEquals(4, shadowOf(more.activity).nextStartedActivity.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt(MoreNarrativesFragment.KEY_ID))
        more.requireActivity().finish()
        server.stop()
    }
}
