/*
 * Exercises the attachment rows of a feed post and the tap handling of DocumentThumbnailHolder.
 * The first test binds the post at position 5. It walks the post's attachment container child by
 * child: photos, GIF document, graffiti, narrative, playlist. It taps or inspects each child and
 * checks the dialog, server store or audio state that results. The second test binds one holder
 * directly in a bare activity. It swaps the holder's attachment between taps, so each tap acts on
 * freshly parsed JSON. It then checks the dialog title or the DownloadManager's queued requests.
 */
package com.vk.newsfeed.holders.attachments

import com.vk.newsfeed.openFeed
import android.app.Activity
import android.app.DownloadManager
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.attachments.AttachmentUtils
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.AudioFacade
import com.vk.imageloader.view.VKImageView
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A feed post's photos, GIF document, graffiti, narrative and tracks each get their row: a photo preview opens
 * the photos from it, the GIF plays full screen, the graffiti is sized from its dimensions, the narrative is
 * bookmarked on the server, and a tap on a track plays the post's tracks from it.
 */
@RunWith(RobolectricTestRunner::class)
class PostAttachmentHoldersTest {

    /**
     * Reads the first text found in the newest dialog's window, which is the title both the photo
     * viewer and the GIF viewer show.
     */
    private fun dialogTitle() = texts(ShadowDialog.getLatestDialog().window!!.decorView)[0]

    @Test
    fun postAttachmentRowsShowAndAct() {
        val server = startFeedServer()
        // Stops any playback left from earlier tests so the current-track check below reflects
        // only the tap in this test.
        AudioFacade.stop()
        val feed = openFeed()
        val list = findList(feed.view!!)!!
        list.scrollToPosition(5)
        waitUntil("photo post") { list.findViewHolderForAdapterPosition(5) != null }
        // The post view's third child holds the attachments in order: thumbnails, document,
        // graffiti, narrative, playlist; the indices below depend on that order.
        val parts = (list.findViewHolderForAdapterPosition(5)!!.itemView as ViewGroup).getChildAt(2) as ViewGroup

        val thumbs = parts.getChildAt(0) as ViewGroup
        assertEquals(2, thumbs.childCount)
        // Tapping the second of two thumbnails opens the viewer at it, so its title reads position
        // over count, "2/2".
        thumbs.getChildAt(1).performClick()
        assertEquals("2/2", dialogTitle())

        val doc = parts.getChildAt(1)
        assertEquals(listOf("GIF"), texts(doc))
        assertEquals("Attachment: GIF", doc.contentDescription.toString())
        doc.performClick()
        assertEquals("waves.gif", dialogTitle())

        val graffiti = parts.getChildAt(2).findViewById<VKImageView>(R.id.image)
        // The graffiti image's maximum height, 102, comes from the dimensions the server sends for
        // this graffiti; the URL is its image.
        assertEquals(listOf(102, "https://docs.local/g34.png"), listOf(graffiti.maxHeight, graffiti.url))

        val fave = parts.getChildAt(3).findViewById<View>(R.id.fave_button)
        assertEquals(listOf("Summer by the sea"), texts(parts.getChildAt(3)))
        fave.performClick()
        // The bookmark is a server round trip; the button turns activated only once it completes.
        waitUntil("bookmarked") { fave.isActivated }
        // Exactly one stored bookmark of type "narrative" with item_id 35 shows the tap added it
        // once and did not duplicate it.
        assertEquals(1, server.store.select("fave_items") { it.optString("type") == "narrative" && it.optInt("item_id") == 35 }.size)

        val playlist = parts.getChildAt(4) as RecyclerView
        // Each playlist row reads "position / title – artist", numbered from 1.
        assertEquals(listOf("1 / Low Tide – Harbor Lights", "2 / Gulls – Harbor Lights"), rows(playlist))
        // The second track's title view is disabled, while its row is still listed.
        assertFalse(playlist.getChildAt(1).findViewById<TextView>(R.id.track_title).isEnabled)
        playlist.getChildAt(0).performClick()
        // Tapping the first row starts playback from that track, so the current track is "Low
        // Tide".
        assertEquals("Low Tide", AudioFacade.getCurrentTrack()?.title)
        // The playing row hides its number (the icon takes its place), which happens after a
        // rebind, hence the wait.
        waitUntil("play icon") { playlist.getChildAt(0).findViewById<View>(R.id.track_position).visibility == View.GONE }
        // Stops playback so the audio state does not leak into other tests.
        AudioFacade.stop()
        server.stop()
    }

    /** A document with a thumb opens as a photo; one without is downloaded into Downloads, unless its name leads out of it. */
    @Test
    fun documentTapShowsOrDownloads() {
        // A bare activity is enough here: the holder is bound by hand, without the feed or the
        // server.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The FrameLayout only serves as the parent the holder inflates its view against.
        val holder = DocumentThumbnailHolder(FrameLayout(activity))
        // Each call replaces the holder's attachment with freshly parsed JSON before clicking, so
        // one holder serves all three cases.
        fun tap(doc: String) {
            holder.attachment = AttachmentUtils.parse(JSONObject("""{"type": "doc", "doc": $doc}"""))
            holder.itemView.performClick()
        }
        // This document carries a preview photo, so the tap opens it as a photo titled with the
        // document's title instead of downloading.
        tap("""{"title": "Map", "ext": "png", "url": "https://docs.local/map.png", "preview": {"photo": {"sizes": [{"src": "https://docs.local/map_m.png"}]}}}""")
        assertEquals("Map", dialogTitle())
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // A URL whose last segment is ".." would resolve outside the Downloads folder, so no
        // download request is queued.
        tap("""{"ext": "pdf", "url": "https://docs.local/files/.."}""")
        assertEquals(0, downloads.requestCount)
        // A plain PDF name is queued as the first and only request.
        tap("""{"ext": "pdf", "url": "https://docs.local/route.pdf"}""")
        assertEquals(1, downloads.requestCount)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The file lands in the public Downloads directory under the URL's last segment.
        assertEquals("file://$dir/route.pdf", shadowOf(downloads.getRequest(0)).destination.toString())
    }
}
