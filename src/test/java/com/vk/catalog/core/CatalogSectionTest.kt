package com.vk.catalog.core

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.catalog.core.ui.CatalogSectionFragment
import com.vk.catalog.core.ui.view.CatalogLoadingAndErrorView
import com.vk.catalog.video.b.VideoBlockFragment
import com.vk.catalog.video.b.VideoSectionFragment
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens the video catalog's main section as the launcher does; checks are on the list the framework builds. */
@RunWith(RobolectricTestRunner::class)
class CatalogSectionTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The first page of blocks and the next one by next_from (a list-layout links block shows
     * a row per link); a link row opens its section, a header's button all of its block.
     */
    @Test
    fun sectionPagesByNextFromAndRoutesClicks() {
        val screen = openScreen(CatalogSectionFragment.Builder(VideoSectionFragment::class.java).sectionId("main")
                .intent(RuntimeEnvironment.getApplication())) as CatalogSectionFragment
        val list = findList(screen.view!!)!!
        // 4 blocks a page: the list shows the first and, being near its end, loads the next one.
        waitUntil("both pages") { list.adapter?.itemCount == 7 }
        val presenter = screen.presenter!!
        assertNull(presenter.section.nextFrom)
        assertEquals(6, presenter.section.blocks.size)
        layout(list)
        val shown = rows(list)
        assertEquals("Popular / Show all", shown[0])
        assertEquals(listOf("Popular / Most viewed", "Clubs / Community videos"), shown.takeLast(2))

        list.getChildAt(6).performClick()
        assertEquals("clubs", shadowOf(screen.activity).nextStartedActivity.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getString(CatalogSectionFragment.KEY_SECTION_ID))

        // The header's button opens all of its block, which ends with the count of its items.
        SystemClock.sleep(500)
        list.scrollToPosition(0)
        layout(list)
        list.getChildAt(0).findViewById<View>(R.id.button).performClick()
        val block = openScreen(shadowOf(screen.activity).nextStartedActivity) as VideoBlockFragment
        val videos = findList(block.view!!)!!
        waitUntil("block") { videos.adapter?.itemCount == 4 }
        layout(videos)
        assertEquals("Club meeting / Anime club · 40 views", rows(videos)[0])
        assertEquals("3 videos", rows(videos)[3])
        // Spaced as a video feed: a gap below each video, and the last row has room to come up to the top.
        val side = videos.resources.getDimension(com.vk.im.ui.R.dimen.post_side_padding)
        videos.invalidateItemDecorations()
        layout(videos)
        val lm = videos.layoutManager!!
        assertEquals(side.toInt(), lm.getBottomDecorationHeight(videos.getChildAt(0)))
        assertEquals((4000 - videos.getChildAt(3).measuredHeight - side).toInt(), lm.getBottomDecorationHeight(videos.getChildAt(3)))
    }

    /** A section the server doesn't know shows its error and a retry, which loads it once it is there. */
    @Test
    fun failedSectionLoadRetries() {
        val screen = openScreen(CatalogSectionFragment.Builder(VideoSectionFragment::class.java).sectionId("later")
                .intent(RuntimeEnvironment.getApplication())) as CatalogSectionFragment
        val state = ((screen.view as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(1) as CatalogLoadingAndErrorView
        val error = state.findViewById<TextView>(R.id.error_text)
        waitUntil("error") { error.visibility == View.VISIBLE }
        assertEquals("Section not found: later", error.text.toString())

        server.store.table("video_catalog_sections").add(JSONObject("{\"id\": \"later\", \"blocks\": [{\"id\": 41, \"type\": \"header\", \"title\": \"Soon\"}]}"))
        state.findViewById<View>(R.id.retry).performClick()
        val list = findList(screen.view!!)!!
        waitUntil("section") { list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, error.visibility)
    }

    private fun layout(list: RecyclerView) {
        list.measure(1000, 4000)
        list.layout(0, 0, 1000, 4000)
    }
}
