/*
 * A stub server is started before each test and stopped after it, whether or not the test passed.
 * The test opens the video catalog's main section and finds the titled cell in the nested list of
 * the section's second row. It opens that cell's album dialog, toggles both album rows and
 * confirms. It then checks the stored album items, the toast text and the reload broadcast.
 */
package com.vk.video

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckedTextView
import com.vk.catalog.core.ui.CatalogSectionFragment
import com.vk.catalog.video.R
import com.vk.catalog.video.b.VideoSectionFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoAlbumsControllerTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * A video cell's album button in the catalog lists the user's albums, ticked where the
     * video is; moving it from one album to another is saved on the server, broadcast and told.
     */
    @Test
    fun moveVideoBetweenAlbums() {
        val screen = openScreen(CatalogSectionFragment.Builder(VideoSectionFragment::class.java).sectionId("main")
                .intent(RuntimeEnvironment.getApplication())) as CatalogSectionFragment
        val list = findList(screen.view!!)!!
        // All seven section items must be loaded before layout, or the row at index 1 may not yet
        // hold the nested list.
        waitUntil("section") { list.adapter?.itemCount == 7 }
        layout(list)
        val slider = findList(list.getChildAt(1))!!
        // first throws if no laid-out cell shows the title, which is why both lists are laid out
        // first.
        val cell = (0 until slider.childCount).map { slider.getChildAt(it) }.first { "Sea at dawn" in texts(it) }
        cell.findViewById<View>(R.id.button).performClick()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val albums = findList(dialog.window!!.decorView)!!
        waitUntil("albums") { albums.adapter?.itemCount == 2 }
        layout(albums)
        val rows = (0 until albums.childCount).map { albums.getChildAt(it) as CheckedTextView }
        // Travel starts ticked and Friends unticked, so clicking every row below moves the video
        // from one to the other.
        assertEquals(listOf("Travel" to true, "Friends" to false), rows.map { it.text.toString() to it.isChecked })
        rows.forEach { it.performClick() }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // After saving, the video must have exactly one album entry, with album_id 2. A leftover
        // entry for the unticked album would make the list longer and keep the wait going.
        waitUntil("saved") { server.store.select("video_album_items") { it.optInt("video_id") == 456239017 }.map { it.optInt("album_id") } == listOf(2) }
        waitUntil("told") { ShadowToast.getTextOfLatestToast() == "\"Sea at dawn\" removed from album \"Travel\"" }
        // first throws if no broadcast with this action was sent.
        val broadcast = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.first { it.action == "com.vkontakte.android.RELOAD_VIDEO_ALBUMS" }
        assertEquals(1, broadcast.getIntExtra("owner_id", 0))
    }

    /**
     * Raw ints passed to measure carry no mode bits, so they act as UNSPECIFIED specs with those
     * sizes. The layout call is what fixes the bounds at 1000 by 4000 px, within which the
     * RecyclerView binds its children.
     */
    private fun layout(list: RecyclerView) {
        list.measure(1000, 4000)
        list.layout(0, 0, 1000, 4000)
    }
}
