/*
 * Opens the discover screen against a stub feed server and waits until its lists hold the expected
 * number of child views, then reads their rows. A row click is checked through the next activity
 * Robolectric records for the screen's activity. For an article that is an ACTION_VIEW intent with
 * the article link; for a gateway it is the gateway link with ref=discover. Each test starts and
 * stops its own server.
 */
package com.vk.discover

import android.content.Intent
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The discover screen lists the server's articles, newest first; a tap opens the article and marks it opened. */
@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentTest {

    @Test
    fun articlesOpenTheirLinks() {
        val server = startFeedServer()
        val screen = openScreen(DiscoverFragment.Builder().intent(RuntimeEnvironment.getApplication())) as DiscoverFragment
        val list = screen.list
        // Two children means both of the server's articles are bound.
        waitUntil("loaded") { list.childCount == 2 }
        assertEquals(listOf("How the bridge was built / City news", "Ten teas to try / Tea shop"), rows(list))

        // Child 0 is the bridge article, listed first as the newer one.
        list.getChildAt(0).performClick()
        // nextStartedActivity takes the recorded intent off Robolectric's queue, so a second read
        // would not return it.
        val open = shadowOf(screen.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://articles.local/bridge", open.dataString)
        assertTrue(LatestNewsItem.isOpened(screen.presenter.entries[0] as LatestNewsItem))
        server.stop()
    }

    @Test
    fun gatewaysRowOpensTheirLinksWithTheRef() {
        val server = startFeedServer()
        val screen = openScreen(DiscoverFragment.Builder().intent(RuntimeEnvironment.getApplication())) as DiscoverFragment
        val row = screen.gatewaysList
        waitUntil("gateways") { row.childCount == 2 }
        // Podcasts has an empty caption: nothing follows its slash, and its caption view is GONE,
        // as checked next.
        assertEquals(listOf("Games / Play with friends", "Podcasts / "), rows(row))
        assertEquals(android.view.View.GONE, row.getChildAt(1).findViewById<android.view.View>(com.dalsaza.lite.R.id.caption).visibility)

        row.getChildAt(0).performClick()
        assertEquals("https://apps.local/games?ref=discover", shadowOf(screen.activity).nextStartedActivity.dataString)
        server.stop()
    }
}
