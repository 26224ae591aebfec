/*
 * Checks that the feed's floating suggestion appears once the "write a post" row scrolls out of
 * view and hides again at the top. The short h300dp screen makes scrolling to position 7 take that
 * row off screen. Its action starts the posting editor. After its close button is tapped, the
 * suggestion stays hidden on later scrolls. The checks rely on the order of scrolls and waits,
 * since visibility changes only after layout.
 */
package com.vk.newsfeed.items.posting.floating

import com.vk.newsfeed.openFeed
import android.view.View
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Once the feed's "write a post" row scrolls away the floating suggestion shows and opens the editor; closed, it stays away. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "h300dp")
class FloatingSuggestTest {

    @Test
    fun suggestionFollowsThePostingRow() {
        val server = startFeedServer()
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        val suggest = feed.floatingSuggest
        // Waits for the first rows so the hidden state is checked with the posting row on screen,
        // not before the feed loaded.
        waitUntil("feed shown") { list.childCount > 0 }
        assertEquals(View.GONE, suggest.visibility)

        // Position 7 is far enough on a 300dp-high screen that the posting row leaves the screen.
        list.scrollToPosition(7)
        waitUntil("suggested") { suggest.visibility == View.VISIBLE }
        // The title greets the signed-in user by name.
        assertEquals("What's new, Anna Lee?", suggest.title.text.toString())
        suggest.action.performClick()
        assertEquals(PostingFragment::class.java.name, shadowOf(feed.activity).nextStartedActivity.getStringExtra(NavigatorActivity.KEY_FRAGMENT))

        // Back at the top, the posting row is visible again, so the suggestion hides.
        list.scrollToPosition(0)
        waitUntil("hidden at the top") { suggest.visibility == View.GONE }
        list.scrollToPosition(7)
        waitUntil("again") { suggest.visibility == View.VISIBLE }
        // Closing it is remembered, so the scrolls below must not bring it back.
        suggest.close.performClick()
        list.scrollToPosition(0)
        list.scrollToPosition(7)
        // Waits until the list has really left the top, so the GONE check below is made while the
        // suggestion would otherwise show.
        waitUntil("scrolled") { (list.layoutManager as android.support.v7.widget.LinearLayoutManager).findFirstVisibleItemPosition() > 0 }
        assertEquals(View.GONE, suggest.visibility)
        server.stop()
    }
}
