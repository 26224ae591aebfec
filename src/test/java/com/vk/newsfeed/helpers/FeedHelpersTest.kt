/*
 * Opens the feed against the stub server and checks that the fresh-news button is hidden at the
 * top. It also checks the first two URLs FeedPrefetcher picks from the loaded entries. Scrolling
 * to position 7 must show the button, and tapping it must bring the first visible item back to 0
 * and hide it again.
 */
package com.vk.newsfeed.helpers

import com.vk.newsfeed.openFeed
import android.support.v7.widget.LinearLayoutManager
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.helpers.prefetch.FeedPrefetcher
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The fresh-news button shows once the feed is scrolled down and takes it back to the top; the page's pictures to prefetch. */
@RunWith(RobolectricTestRunner::class)
class FeedHelpersTest {

    @Test
    fun freshNewsButtonAndPrefetchedPictures() {
        val server = startFeedServer()
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        assertFalse(feed.freshNews!!.isVisible)
        // Only the first two URLs are checked, in order.
        assertEquals(listOf("https://photos.local/g11.jpg", "https://photos.local/u2.jpg"), FeedPrefetcher.urls(feed.presenter.entries).take(2))

        list.scrollToPosition(7)
        waitUntil("button shown") { feed.freshNews!!.isVisible }
        // The tap goes to android.R.id.button1 inside the button's view, not to the view itself.
        feed.freshNews!!.view.findViewById<android.view.View>(android.R.id.button1).performClick()
        waitUntil("back at the top") { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0 }
        assertFalse(feed.freshNews!!.isVisible)
        server.stop()
    }
}
