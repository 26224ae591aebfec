/*
 * Covers the posting editor opened from the feed's first row, through the photo gallery and
 * through the "more" menu. Media serves two temp files as images under "Camera". editorFromFeed
 * opens the feed, taps its first row and opens the started intent as the editor. For each "more"
 * item, tapMore opens the popup and taps the item. pickFor then builds the screen the editor
 * started for a result, lets the caller act in it, and returns its result to the editor. Both
 * tests publish and then read the stored post from the server store.
 */
package com.vk.newsfeed.posting

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.GeoAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.attachments.PollAttachment
import com.dalsaza.lite.attachments.VideoAttachment
import com.vk.attachpicker.fragment.AttachDocumentsFragment
import com.vk.attachpicker.fragment.AttachPickerFragment
import com.vk.attachpicker.fragment.AttachVideoFragment
import com.vk.dto.newsfeed.entries.Post
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.posting.attachments.gallery.PostingAttachGalleryFragment
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import com.vk.poll.fragments.PollEditorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The editor opened from the feed's "What's new?" row posts picked photos (each upload reporting its
 * statistics), documents, videos, polls and the place.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "h900dp")
class PostingFromFeedTest {

    /** The media store: two photos in "Camera", files of 100 and 200 bytes (written once picked: the gallery's previews can't decode under Robolectric). */
    class Media : ContentProvider() {
        /**
         * Returns rows only for URIs with an "images" path segment; any other query gets an empty
         * cursor with the same columns.
         */
        override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply {
                // Per file i: _id is i + 1, _data its path, bucket "Camera", and every other
                // column 10 - i, so the first file gets 10 and the second 9.
                if (uri.pathSegments.contains("images")) files.forEachIndexed { i, f ->
                    addRow(projection!!.map { when (it) { "_id" -> i + 1; "_data" -> f.path; "bucket_display_name" -> "Camera"; else -> 10L - i } })
                }
            }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Each temp file is created and then deleted, reserving a unique path whose content is
             * written only once the photos are picked.
             */
            val files = (1..2).map { File.createTempFile("picked$it", ".jpg").apply { delete() } }
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The feed, and the editor its "What's new?" row opens. */
    private fun editorFromFeed(): Pair<NewsfeedFragment, PostingFragment> {
        val feed = openScreen(NewsfeedFragment.Builder().intent(app)) as NewsfeedFragment
        val list = findList(feed.view!!)!!
        // At least two rows means the feed has loaded past its first row, which is tapped next.
        waitUntil("feed loaded") { list.childCount >= 2 }
        // The first row is the "What's new?" row; its click starts the editor as an activity.
        list.getChildAt(0).performClick()
        return feed to openScreen(shadowOf(feed.activity).nextStartedActivity) as PostingFragment
    }

    /**
     * Flattens a view tree depth first, the view itself first, so pickers and dialogs can be
     * searched by type.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun layout(list: RecyclerView) {
        // A RecyclerView creates its child views only once measured and laid out; this forces that
        // at 480 by 800 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    /** Taps the "more" menu's item at [position] (video, document, poll, place). */
    private fun tapMore(editor: PostingFragment, position: Int) {
        editor.view!!.findViewById<View>(R.id.posting_bottom_more).performClick()
        // Runs the main looper 400 ms ahead so the popup has opened before its content is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // The popup must hold exactly one RecyclerView, the menu list.
        val items = views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<RecyclerView>().single()
        layout(items)
        items.getChildAt(position).performClick()
    }

    /** Opens what the editor started for its result, lets [pick] choose there, and hands the result back. */
    private fun pickFor(editor: PostingFragment, screen: Class<*>, pick: (FragmentActivity) -> Unit) {
        // The editor starts the picker for a result; the started intent names the screen as a
        // fragment extra.
        val started = shadowOf(editor.activity).nextStartedActivityForResult
        assertEquals(screen.name, started.intent.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        // Builds the picker screen from that same intent, as if the system had started it.
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, started.intent).setup().get()
        pick(activity)
        // Hands the picker's result code and intent back to the editor as the answer to its
        // request.
        shadowOf(editor.activity).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    /** In the attach picker, opened on the [tab] page: the row that shows [row], then its "done" button. */
    private fun pickInTab(picker: FragmentActivity, tab: Class<out Fragment>, row: String) {
        // The picker's first fragment is an AttachPickerFragment that shows exactly one page at a
        // time.
        val page = (picker.supportFragmentManager.fragments[0] as AttachPickerFragment).childFragmentManager.fragments.single()
        assertEquals(tab, page.javaClass)
        val list = views(page.view!!).filterIsInstance<RecyclerView>().first()
        // Rows arrive asynchronously, so each poll lays the list out again before looking for the
        // row.
        waitUntil("$row listed") { layout(list); (0 until list.childCount).any { texts(list.getChildAt(it)).contains(row) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(row) }.performClick()
        // The page's last Button is taken as its "done" button.
        views(page.view!!).filterIsInstance<Button>().last().performClick()
    }

    @Test
    fun pickedPhotosArePostedAndShownInTheFeed() {
        val server = startFeedServer()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(Media::class.java, "media")
        val (feed, editor) = editorFromFeed()
        assertTrue(editor.arguments!!.getBoolean(PostingFragmentBuilder.KEY_FROM_NEWSFEED))
        editor.view!!.findViewById<View>(R.id.posting_bottom_photo).performClick()
        val gallery = editor.childFragmentManager.fragments.single() as PostingAttachGalleryFragment
        val grid = findList(gallery.view!!)!!
        // The grid shows three cells for the two provider images.
        waitUntil("grid") { grid.childCount == 3 }
        // Taps the two cells after the first, picking both photos.
        grid.getChildAt(1).performClick()
        grid.getChildAt(2).performClick()
        val column = (gallery.view as ViewGroup).getChildAt(0) as ViewGroup
        column.getChildAt(column.childCount - 1).performClick()
        waitUntil("gallery closed") { editor.childFragmentManager.fragments.isEmpty() }
        // Writes 100 and 200 bytes (value 7) into the picked files now, before publishing uploads
        // them.
        Media.files.forEachIndexed { i, f -> f.writeBytes(ByteArray(100 * (i + 1)) { 7 }) }
        editor.text.setText("Two photos")
        editor.publish.performClick()
        waitUntil("published") { editor.activity!!.isFinishing }

        val post = server.store.first("wall_posts") { it.optString("text") == "Two photos" }
        val attached = post.getJSONArray("attachments")
        assertEquals(listOf("photo", "photo"), (0 until attached.length()).map { attached.getJSONObject(it).getString("type") })
        val ids = (0 until attached.length()).map { attached.getJSONObject(it).getJSONObject("photo").getInt("id") }
        // Downloading each stored photo's first size gives back 100 and 200 bytes, proving each
        // file was uploaded whole and in order.
        assertEquals(listOf(100, 200), ids.map { id -> server.store.first("photos") { it.optInt("id") == id }.let { p ->
            java.net.URL(p.getJSONArray("sizes").getJSONObject(0).getString("url")).readBytes().size } })
        // The feed's first entry is the new post, so the feed itself shows it with both photos.
        val top = feed.presenter.getEntries()[0] as Post
        assertEquals(listOf("Two photos", 2), listOf(top.text, top.attachments.filterIsInstance<PhotoAttachment>().size))
        // Upload statistics arrive after publishing, so the test waits for both rows.
        waitUntil("upload statistics") { server.store.table("upload_stats").size == 2 }
        // Compared as a set: the two rows may be stored in either order.
        assertEquals(setOf("photos.saveWallPhoto success 100", "photos.saveWallPhoto success 200"), server.store.table("upload_stats")
            .map { "${it.optString("method_name")} ${it.optString("state")} ${it.optString("file_size")}" }.toSet())
        server.stop()
    }

    @Test
    fun moreMenuAttachesDocumentVideoPollAndPlace() {
        val server = startFeedServer()
        val (_, editor) = editorFromFeed()
        // Menu positions: 0 video, 1 document, 2 poll, 3 place.
        tapMore(editor, 1)
        pickFor(editor, AttachPickerFragment::class.java) { pickInTab(it, AttachDocumentsFragment::class.java, "Tickets") }
        tapMore(editor, 0)
        pickFor(editor, AttachPickerFragment::class.java) { pickInTab(it, AttachVideoFragment::class.java, "Sea at dawn") }
        tapMore(editor, 2)
        pickFor(editor, PollEditorFragment::class.java) { poll ->
            val fields = views(poll.window.decorView).filterIsInstance<EditText>()
            fields[0].setText("Where to meet?")
            fields[1].setText("Park")
            views(poll.window.decorView).filterIsInstance<Button>().last().performClick()
            // The result is set only once the poll is saved, which happens after the button click.
            waitUntil("poll saved") { (poll.supportFragmentManager.fragments[0] as PollEditorFragment).result != null }
        }
        // Granted only now, just before the place item needs it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        tapMore(editor, 3)
        // A fix stamped with the current wall and elapsed times, so it counts as a fresh location.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.62; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        waitUntil("place attached") { editor.attachments.any { it is GeoAttachment } }
        // Attachments keep the order they were added in: document, video, poll, place.
        assertEquals(listOf(DocumentAttachment::class.java, VideoAttachment::class.java, PollAttachment::class.java, GeoAttachment::class.java),
            editor.attachments.map { it.javaClass })

        editor.text.setText("Meet up")
        editor.publish.performClick()
        waitUntil("published") { editor.activity!!.isFinishing }
        val post = server.store.first("wall_posts") { it.optString("text") == "Meet up" }
        val attached = post.getJSONArray("attachments")
        assertEquals(listOf("doc:Tickets", "video:Sea at dawn", "poll:Where to meet?"), (0 until attached.length()).map {
            val a = attached.getJSONObject(it)
            // Documents and videos are named by "title", the poll by "question"; optString falls
            // back to the second when the first is missing.
            a.getString("type") + ":" + a.getJSONObject(a.getString("type")).run { optString("title", optString("question")) }
        })
        // Only the first five characters are compared, so any extra digits of the stored latitude
        // do not matter.
        assertEquals("55.75", post.getJSONObject("geo").getString("lat").take(5))
        server.stop()
    }
}
