/*
 * Drives the attach picker's video, music, documents and photos tabs in Robolectric against a stub
 * server, which is started before each test and stopped after it. Each test opens the picker on a
 * tab with picker, takes the shown page with page, and polls with waitFor until loading ends. It
 * calls layout so the lists create their rows, taps rows and buttons, then presses Attach through
 * done and reads the parcelable list in the activity's result intent. The photo tests first fill
 * the MediaRows provider, which stands in for the media store.
 */
package com.vk.attachpicker.fragment

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import com.dalsaza.lite.api.Document
import com.dalsaza.lite.audio.AudioFacade
import com.vk.attachpicker.PickerActivity
import com.vk.cameraui.CameraFragment
import com.vk.dto.music.MusicTrack
import com.vk.lists.RecyclerPaginatedView
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.vk.api.sdk.VKApiManager
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.dto.common.VideoFile
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.launch
import com.vk.newsfeed.texts
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AttachVideoFragmentTest {
    /**
     * Set anew for each test; tests add or insert rows in its store mid-test to change what later
     * requests return.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = com.vk.newsfeed.startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Pre-order walk: a view comes before its children, so first() picks the earliest match in
     * tree order; a group with two leaf children gives [group, child0, child1].
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Each round runs the main looper's pending work, so responses handed to the main thread get
     * handled, and then checks; after 500 rounds with 20 ms sleeps (about 10 s) error throws
     * IllegalStateException.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (check()) return
            Thread.sleep(20)
        }
        error("timed out")
    }

    @Test
    fun picksVideosAndSearchPutsTheOwnersOwnFirstUnderTheirHeader() {
        val activity = picker("Videos")
        val fragment = page(activity) as AttachVideoFragment
        val list = views(fragment.view!!).filterIsInstance<RecyclerView>().first()
        // The user's own videos only, not a club's or another user's.
        waitFor { fragment.adapter!!.itemCount == 1 }
        // A RecyclerView only creates child views once laid out, so getChildAt needs this first;
        // the tap picks the owner's video.
        layout(list)
        list.getChildAt(0).performClick()
        // Another user's video stored before the user's own.
        server.store.table("videos").add(0, com.vk.stub.server.Store.obj("id", 1, "owner_id", 2, "title", "Sea wind", "duration", 60))
        val search = views(activity.window.decorView).filterIsInstance<EditText>().first()
        search.setText("sea")
        // Three entries: the owner's video, the section header and the other user's video, which
        // the asserts below read at positions 0, 1 and 2.
        waitFor { fragment.adapter!!.getList().size == 3 }
        // "Sea at dawn" belongs to owner 1 and comes first: the section header goes after it, with the count of the others.
        assertEquals(1, fragment.adapter!!.getSelectedPosition())
        // Laid out again so the children reflect the search result rather than the earlier list.
        layout(list)
        assertEquals(listOf("Global search: 2"), texts(list.getChildAt(1)))
        assertEquals("Sea wind", list.getChildAt(2).findViewById<TextView>(com.base.res.R.id.title).text)
        // A search that finds nothing shows the tab's empty text.
        search.setText("no such video")
        // single fails the test unless the page holds exactly one paginated view.
        val paged = views(fragment.view!!).filterIsInstance<RecyclerPaginatedView>().single()
        waitFor { paged.emptyView.visibility == View.VISIBLE }
        assertEquals(0, fragment.adapter!!.itemCount)
        // Blank TextViews in the empty view are dropped, so only the shown text is compared.
        assertEquals(listOf("No videos"), texts(paged.emptyView).filter { it.isNotEmpty() })
        done(activity)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<VideoFile>(BaseAttachPickerFragment.RESULT_KEY)
        // Only the video tapped before the searches is returned, so the pick outlasts the list
        // being replaced twice.
        assertEquals(listOf("Sea at dawn"), picked.map { it.title })
    }

    /** The device's media store as a test fills it: rows of (_id, _data, datetaken) per table uri. */
    class MediaRows : ContentProvider() {
        /**
         * Rows per table uri, each as [_id, _data, datetaken] in that order.
         */
        private val rows = HashMap<Uri, MutableList<Array<Any>>>()
        override fun onCreate() = true
        override fun insert(uri: Uri, v: ContentValues?): Uri {
            // Column order is fixed here; v must not be null. The table uri itself is returned,
            // not a row uri.
            rows.getOrPut(uri) { ArrayList() }.add(arrayOf(v!!.getAsLong("_id"), v.getAsString("_data"), v.getAsLong("datetaken")))
            return uri
        }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(p).apply { rows[uri].orEmpty().forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The picker as the launcher opens it, on [tab]. */
    private fun picker(tab: String): FragmentActivity {
        // setup runs the activity through resume. single throws unless exactly one Button has the
        // tab's text.
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, launch("picker")).setup().get() as FragmentActivity
        views(activity.window.decorView).filterIsInstance<Button>().single { it.text == tab }.performClick()
        return activity
    }

    /**
     * Requires one fragment in the activity and one child fragment in its picker: the page of the
     * open tab.
     */
    private fun page(activity: FragmentActivity) = (activity.supportFragmentManager.fragments.single() as AttachPickerFragment).childFragmentManager.fragments.single()

    private fun layout(list: View) {
        // Fixed 480 by 800 exact size at the origin, enough for every row these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    /**
     * isShown skips Attach buttons that are hidden; single still needs exactly one shown.
     */
    private fun done(activity: FragmentActivity) = views(activity.window.decorView).filterIsInstance<Button>().single { it.text.startsWith("Attach") && it.isShown }.performClick()

    @Test
    fun musicTabPlaysPicksAndSearchPutsTheOwnersTracksFirst() {
        val activity = picker("Music")
        val music = page(activity) as AttachMusicFragment
        waitFor { music.adapter!!.itemCount == 3 }
        // While the tab is open the volume keys adjust the music stream.
        assertEquals(android.media.AudioManager.STREAM_MUSIC, activity.volumeControlStream)
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().first()
        layout(list)
        // Row 1's play button starts its track without picking it; row 2's tap below picks "Field
        // song".
        list.getChildAt(1).findViewById<View>(com.dalsaza.lite.R.id.attach_music_play).performClick()
        assertEquals("Harbour lights", AudioFacade.getCurrentTrack()!!.title)
        list.getChildAt(2).performClick()
        views(activity.window.decorView).filterIsInstance<EditText>().first().setText("blue lake")
        // Five entries once the search for "blue lake" is answered.
        waitFor { music.adapter!!.getList().size == 5 }
        // Morning and Harbour lights are owner 1's: the "global search" header goes after them.
        assertEquals(2, music.adapter!!.getSelectedPosition())
        done(activity)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<MusicTrack>(BaseAttachPickerFragment.RESULT_KEY)
        assertEquals(listOf("Field song"), picked.map { it.title })
    }

    @Test
    fun documentsTabPicksTheOwnersDocumentsAndShowsTheErrorWhenTheServerIsGone() {
        val activity = picker("Documents")
        val list = views(page(activity).view!!).filterIsInstance<RecyclerView>().first()
        waitFor { list.adapter!!.itemCount == 3 }
        layout(list)
        assertEquals("Sunset", list.getChildAt(2).findViewById<TextView>(com.dalsaza.lite.R.id.attach_document_title).text)
        list.getChildAt(2).performClick()
        done(activity)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Document>(BaseAttachPickerFragment.RESULT_KEY)
        assertEquals(listOf("Sunset"), picked.map { it.title })
        // A server started on a free port and stopped at once leaves a url nobody listens on;
        // pointing the API host there makes the next picker's requests fail.
        System.setProperty(VKApiManager.HOST_SETTING, StubServer.start(0).apply { stop() }.url())
        val failed = picker("Documents")
        val paged = views(page(failed).view!!).filterIsInstance<RecyclerPaginatedView>().single()
        waitFor { paged.errorView.visibility == View.VISIBLE }
    }

    /** The photos tab over two photos (taken at 1 and 3) and a video (at 2, in [video]). */
    private fun gallery(video: String = "/sdcard/DCIM/2.jpg"): Pair<FragmentActivity, RecyclerView> {
        // "media" is the MediaStore authority, so resolver calls on MediaStore uris reach
        // MediaRows.
        org.robolectric.Robolectric.setupContentProvider(MediaRows::class.java, "media")
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // The path defaults to /sdcard/DCIM/<id>.jpg; id 3 gives /sdcard/DCIM/3.jpg.
        fun row(uri: Uri, id: Long, date: Long, path: String = "/sdcard/DCIM/$id.jpg") = resolver.insert(uri, ContentValues().apply { put("_id", id); put("_data", path); put("datetaken", date) })
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, 1)
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3, 3)
        // The video has id 2 and is taken at 2, between the photos; its path can be replaced by a
        // real file.
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, 2, video)
        val activity = picker("Photos")
        val grid = views(activity.window.decorView).filterIsInstance<RecyclerView>().single { it.id == com.dalsaza.lite.R.id.lg_recycler }
        // Three items: two photos and one video.
        waitFor { grid.adapter!!.itemCount == 3 }
        layout(grid)
        return activity to grid
    }

    private fun counter(grid: RecyclerView, i: Int) = grid.getChildAt(i).findViewById<TextView>(com.dalsaza.lite.R.id.lg_counter)

    @Test
    fun galleryShowsTheNewestFirstAndNumbersThePickedOnes() {
        val (activity, grid) = gallery()
        // Newest first: child 0 is photo 3, child 1 the video (taken at 2), child 2 photo 1.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById<View>(com.dalsaza.lite.R.id.lg_video_marker).visibility)
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById<View>(com.dalsaza.lite.R.id.lg_video_marker).visibility)
        // Taps photo 3 (numbered 1), photo 1 (numbered 2), then photo 3 again to unpick it; layout
        // after each tap rebinds the counters.
        for (i in listOf(0, 2, 0)) {
            grid.getChildAt(i).findViewById<View>(com.dalsaza.lite.R.id.lg_counter_container).performClick()
            layout(grid)
        }
        // Photo 3 was picked first and unpicked: photo 1 is now number 1.
        assertEquals("", counter(grid, 0).text)
        assertEquals("1", counter(grid, 2).text)
        done(activity)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<Uri>(BaseAttachPickerFragment.RESULT_KEY)
        // Each picked Uri's path is the _data column of its row.
        assertEquals(listOf("/sdcard/DCIM/1.jpg"), picked.map { it.path })
    }

    @Test
    fun headerOpensTheCameraAndThePickedPhotosInTheViewer() {
        val (activity, grid) = gallery()
        activity.findViewById<View>(com.dalsaza.lite.R.id.camera_btn_container).performClick()
        // nextStartedActivity removes the intent it returns, so the check below sees only what the
        // manage button started.
        assertEquals(CameraFragment::class.java.name, shadowOf(activity).nextStartedActivity.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        activity.findViewById<View>(com.dalsaza.lite.R.id.manage_btn_container).performClick()
        // With nothing picked, the manage button starts no screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // Child 0 is photo 3, the newest.
        grid.getChildAt(0).findViewById<View>(com.dalsaza.lite.R.id.lg_counter_container).performClick()
        activity.findViewById<View>(com.dalsaza.lite.R.id.manage_btn_container).performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(listOf("/sdcard/DCIM/3.jpg"), viewer.getParcelableArrayListExtra<Uri>(PickerActivity.KEY_URIS)!!.map { it.path })
    }

    @Test
    fun pickedVideoOpensItsPlayerAndTrimScreen() {
        val file = java.io.File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4")
        file.writeBytes(ByteArray(64))
        // The video row's _data is the 64-byte file, so the grid's video points at it.
        val (activity, grid) = gallery(file.path)
        // Child 1 is the video, between the two photos.
        grid.getChildAt(1).findViewById<View>(com.dalsaza.lite.R.id.lg_counter_container).performClick()
        activity.findViewById<View>(com.dalsaza.lite.R.id.manage_btn_container).performClick()
        // The viewer is built from the intent the manage button started.
        val viewer = Robolectric.buildActivity(PickerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get() as PickerActivity
        // A tap on the video page plays it, the next one pauses it.
        val player = views(viewer.window.decorView).filterIsInstance<com.vk.attachpicker.widget.PagerVideoPlayer>().single()
        player.performClick()
        assertTrue(player.isPlaying)
        player.performClick()
        assertTrue(!player.isPlaying)
        fun tap(text: Int) {
            // last picks the latest shown match in tree order. Idling 300 ms lets the screen
            // change run before the next check.
            views(viewer.window.decorView).filterIsInstance<Button>().last { it.text == viewer.getString(text) && it.isShown }.performClick()
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        tap(com.dalsaza.lite.R.string.picker_edit)
        assertTrue(viewer.topScreen() is com.vk.attachpicker.f.TrimScreen)
        // The 64 bytes are no video: trimming shows the error and gives no result.
        tap(com.dalsaza.lite.R.string.picker_done)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(viewer.getString(com.dalsaza.lite.R.string.picker_video_error), ShadowToast.getTextOfLatestToast())
        // No result intent was set, so nothing goes back to the caller.
        assertEquals(null, shadowOf(viewer).resultIntent)
    }
}
