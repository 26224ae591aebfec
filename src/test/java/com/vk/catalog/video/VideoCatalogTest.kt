/*
 * Runs the video catalog against a stub feed server that is started before and stopped after each
 * test. The catalog is fetched directly, and its sections are handed to the section screen through
 * a CatalogStateCache. The screen's list is then measured, laid out and read row by row. A click
 * on a row's subscribe view is checked twice: in the server's store and in the row's text once the
 * list is laid out again.
 */
package com.vk.catalog.video

import android.view.View
import com.vk.catalog.core.ui.CatalogSectionFragment
import com.vk.catalog.core.util.CatalogStateCache
import com.vk.catalog.video.b.VideoSectionFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoCatalogTest {
    /**
     * Each test gets its own server from startFeedServer in setUp and stops it in tearDown.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The catalog's sections (2 blocks a page here) shown by the section screen from its
     * cache without loading again; following a profile from its row is sent to the server and shown.
     */
    @Test
    fun catalogSectionFromCacheAndFollowRow() {
        val catalog = VideoCatalog()
        // The map holds a null value next to count, and the fetch still yields the three section
        // ids asserted below. blockingFirst takes the first emission of the Rx stream.
        val sections = catalog.fetch(mapOf("count" to "2", "unused" to null)).blockingFirst()
        assertEquals(listOf("main", "popular", "clubs"), sections.map { it.id })
        // The returned list is checked first. The loader's own sections are then awaited until
        // they hold all three, before the screen is opened.
        waitUntil("loader") { catalog.loader.sections.size == 3 }

        val screen = openScreen(CatalogSectionFragment.Builder(VideoSectionFragment::class.java).cache(CatalogStateCache(sections))
                .intent(RuntimeEnvironment.getApplication())) as CatalogSectionFragment
        // findList returns a nullable list, so the !! fails the test here when no list is found.
        val list = findList(screen.view!!)!!
        // The 2 cached blocks, then the rest of the section from the cache's next_from.
        waitUntil("next page") { list.adapter?.itemCount == 7 }
        // The adapter holds 7 items but the presenter's section holds 6 blocks, so the adapter has
        // one item that is not a block.
        assertEquals(6, screen.presenter!!.section.blocks.size)
        // The list is measured and laid out by hand, so that rows(list) has bound child views to
        // read. The 4000 height leaves room for row 3.
        list.measure(1000, 4000)
        list.layout(0, 0, 1000, 4000)
        assertEquals("Anime club / Community · 3 members", rows(list)[2])

        // Nothing follows the slash, because the profile has no followers before the follow.
        assertEquals("Anton Rey / ", rows(list)[3])

        // Child index 3 is the Anton Rey row read through rows(list)[3] above.
        list.getChildAt(3).findViewById<View>(R.id.subscribe).performClick()
        // The follow shows up as a friend_outgoing row in the server's store whose user_id is 3.
        waitUntil("followed") { server.store.first("friend_outgoing") { it.optInt("user_id") == 3 } != null }
        // The list is laid out again inside the condition on every check, so the text is read from
        // a new binding and not from the earlier layout.
        waitUntil("row updated") {
            list.requestLayout()
            list.measure(1000, 4000)
            list.layout(0, 0, 1000, 4000)
            rows(list)[3] == "Anton Rey / 1 follower"
        }
    }
}
