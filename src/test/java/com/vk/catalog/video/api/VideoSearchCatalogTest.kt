/*
 * Drives video search in two ways against a stub server. The first goes through the search screen:
 * its filter is set, then the query is typed into the first child of its root view. The second
 * runs VideoSearchCatalog synchronously. The screen shows a single row with the owner and views
 * text and without the second video, while the direct request with sort 1 returns both videos.
 */
package com.vk.catalog.video.api

import android.view.ViewGroup
import android.widget.EditText
import com.vk.catalog.video.b.VideoSearchFragment
import com.vk.catalog.video.model.BlockVideos
import com.vk.catalog.video.search.VideoSearchFilter
import com.vk.navigation.Navigator
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoSearchCatalogTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /** A typed query with filters (HD, shorter than 400 s) shows the found videos with their owners; sort reaches the server. */
    @Test
    fun searchFiltersAndOwners() {
        val screen = openScreen(Navigator(VideoSearchFragment::class.java).intent(RuntimeEnvironment.getApplication())) as VideoSearchFragment
        // Both filter fields are set before the text is typed below. The one expected row is then
        // Sea birds, and Sea at dawn is left out.
        screen.filter.hd = true
        screen.filter.duration = -400
        ((screen.view as ViewGroup).getChildAt(0) as EditText).setText("sea ")
        val list = findList(screen.view!!)!!
        // The screen shows exactly one result, while the unfiltered request below returns two.
        waitUntil("results") { list.adapter?.itemCount == 1 }
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        val found = rows(list)[0]
        // found is passed as the failure message, so a failing check prints the whole row text.
        assertTrue(found, "Sea birds / Boris Kim · 7 views" in found && "Sea at dawn" !in found)

        // execSync runs the request on the test thread. The response must hold a single block, and
        // the cast fails the test if that block is not BlockVideos.
        val byDuration = VideoSearchCatalog("sea", 0, 100, VideoSearchFilter(sort = 1)).execSync().blocks.single() as BlockVideos
        // With sort 1, Sea birds comes before Sea at dawn, and each video's subtitle carries its
        // owner's name.
        assertEquals(listOf("Sea birds" to "Boris Kim", "Sea at dawn" to "Anna Lee"), byDuration.videos.map { it.title to it.subtitle })
        // count matches the two videos listed.
        assertEquals(2, byDuration.count)
    }
}
