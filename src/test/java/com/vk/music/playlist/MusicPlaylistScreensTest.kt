/*
 * Drives the music section's playlists screen and the playlist screen it opens, against the feed
 * server's store. setUp starts the server and gives the shadowed MediaPlayer a 10000 ms entry for
 * four track URLs, and tearDown stops playback before stopping the server. Screens are chained by
 * opening the intent that a click started. Results from the editor and the picker are handed back
 * with receiveResult, and the playlists row must update without a refresh. Most checks poll with
 * waitUntil and lay the list out again on each poll, because rows bind only once the list has a
 * size.
 */
package com.vk.music.playlist

import com.vk.music.playlist.modern.PlaylistRecyclerPaginationView
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.AudioFacade
import com.vk.music.attach.AttachMusicActivity
import com.vk.music.fragment.EditPlaylistFragment
import com.vk.music.playlist.modern.MusicPlaylistFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MusicPlaylistScreensTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
        for (mid in listOf("1_1", "1_2", "1_3", "2_6")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.local/$mid.mp3"), ShadowMediaPlayer.MediaInfo(10000, 0))
        }
    }

    @After
    fun tearDown() {
        AudioFacade.stop()
        server.stop()
    }

    /** With the server unreachable (no error answer), the playlists screen shows the error instead of the spinning list. */
    @Test
    fun unreachableServerShowsError() {
        // The intent is built while the server is up, and the server stops before the screen
        // opens, so the first load fails at the connection.
        val intent = openSection("music")
        server.stop()
        val animator = com.vk.newsfeed.findView(openScreen(intent).view!!, android.widget.ViewAnimator::class.java)!!
        // The test passes once the animator's current child is a TextView with text, which is the
        // error state.
        waitUntil("error shown") { (animator.currentView as? android.widget.TextView)?.text?.isNotEmpty() == true }
    }

    /** The user's playlists from the server; a tap opens the playlist screen, which pages in its tracks and plays them. */
    @Test
    fun playlistsListOpensPlaylistScreenThatPlays() {
        val playlists = openScreen(openSection("music"))
        val list = findList(playlists.view!!)!!
        list.layout(0, 0, 1000, 2000)
        waitUntil("playlists") { rows(list).size == 2 }
        // Each row reads title / count, with the count singular for 1 and plural otherwise, as in
        // 1 track and 3 tracks.
        assertEquals(listOf("Road songs / 3 tracks", "Quiet / 1 track"), rows(list))

        // Child 1 is Quiet, the one-track playlist.
        list.getChildAt(1).performClick()
        val next = shadowOf(playlists.activity).nextStartedActivity
        assertEquals(MusicPlaylistFragment::class.java.name, next.getStringExtra(com.vk.navigation.NavigatorActivity.KEY_FRAGMENT))
        val screen = openScreen(next) as MusicPlaylistFragment
        val tracks = screen.view!!.findViewById<PlaylistRecyclerPaginationView>(R.id.music_playlist_recycler).recyclerView
        // Laid out again on each check: the window may have laid the list out at its own, smaller size meanwhile.
        val exactly = { px: Int -> android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY) }
        // The test needs both signs: Field song shows that the tracks loaded, and a last row
        // reading Tracks: 1 shows that the count row follows them.
        waitUntil("tracks") { tracks.measure(exactly(1000), exactly(4000)); tracks.layout(0, 0, 1000, 4000); rows(tracks).any { it.contains("Field song") } && rows(tracks).last() == "Tracks: 1" }
        assertTrue(rows(tracks)[0].startsWith("Quiet"))

        // The click handler is called directly, and the next two lines read the result with no
        // wait, so playback must start before it returns.
        screen.onViewWithIdClicked(R.id.music_playlist_play)
        assertEquals("Field song", AudioFacade.getCurrentTrack()?.title)
        assertTrue(AudioFacade.isPlaying())

        // An own playlist is deleted only after the app's alert dialog (inset background) is confirmed.
        screen.onViewWithIdClicked(R.id.music_playlist_delete)
        // getLatestDialog returns the most recent dialog, which is the confirmation raised by the
        // delete click.
        val ask = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertTrue(ask.isShowing && ask.window!!.decorView.background is android.graphics.drawable.InsetDrawable)
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The activity finishing after the positive button is the sign that deletion has gone
        // through.
        waitUntil("deleted") { screen.requireActivity().isFinishing }
        // The store now holds only Road songs for owner 1.
        assertEquals(listOf("Road songs"), server.store.select("playlists") { it.optInt("owner_id") == 1 }.map { it.getString("title") })
    }

    /** An edit that drops the playlist's track, then an add of two tracks, each reach the music section's row with no refresh; the other row stays. */
    @Test
    fun editAndAddUpdateTheListRow() {
        val playlists = openScreen(openSection("music"))
        val list = findList(playlists.view!!)!!
        waitUntil("playlists") { list.layout(0, 0, 1000, 2000); rows(list).size == 2 }
        list.getChildAt(1).performClick()
        val screen = openScreen(shadowOf(playlists.activity).nextStartedActivity) as MusicPlaylistFragment
        val tracks = screen.view!!.findViewById<PlaylistRecyclerPaginationView>(R.id.music_playlist_recycler).recyclerView
        waitUntil("tracks") { tracks.layout(0, 0, 1000, 4000); rows(tracks).any { it.contains("Field song") } }

        // The editor is opened by clicking its raw resource id, and it comes back as the next
        // started intent.
        screen.onViewWithIdClicked(2131363858)
        val edit = shadowOf(screen.activity).nextStartedActivity
        val editor = openScreen(edit) as EditPlaylistFragment
        val editorList = findList(editor.view!!)!!
        waitUntil("editor") { editorList.layout(0, 0, 1000, 3000); rows(editorList).size == 1 }
        // This click marks the editor's single track; clicking child 0 of the editor's root view
        // then saves, as the wait for the activity to finish shows.
        editorList.getChildAt(0).findViewById<View>(R.id.music_edit_playlist_action).performClick()
        (editor.view as android.view.ViewGroup).getChildAt(0).performClick()
        waitUntil("saved") { editor.requireActivity().isFinishing }
        // The playlist screen gets RESULT_OK for the edit intent with no data, and the list
        // captured from the first screen must then show Quiet with 0 tracks.
        shadowOf(screen.requireActivity()).receiveResult(edit, Activity.RESULT_OK, null)
        waitUntil("row after edit") { list.layout(0, 0, 1000, 2000); rows(list) == listOf("Road songs / 3 tracks", "Quiet / 0 tracks") }

        screen.onViewWithIdClicked(R.id.music_playlist_add)
        val pick = shadowOf(screen.activity).nextStartedActivity
        // The picker is built from the intent that the add click started.
        val picker = Robolectric.buildActivity(AttachMusicActivity::class.java, pick).setup().get()
        val picks = picker.findViewById<RecyclerView>(R.id.music_attach_list)
        waitUntil("my music") { picks.layout(0, 0, 1000, 3000); rows(picks).size == 3 }
        picks.getChildAt(0).performClick()
        picks.getChildAt(1).performClick()
        picker.findViewById<View>(R.id.music_attach_done).performClick()
        // The picker's result intent carries the two tracks ticked above, passed back under the
        // add intent, which takes Quiet from 0 to 2 tracks.
        shadowOf(screen.requireActivity()).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        waitUntil("row after add") { list.layout(0, 0, 1000, 2000); rows(list) == listOf("Road songs / 3 tracks", "Quiet / 2 tracks") }
    }

    /** 25 playlists in the music section: paging to the end and a pull to refresh give all 25, round after round. */
    @Test
    fun playlistsPageToEndAfterEachRefresh() {
        // The 23 added playlists join the two own ones to make 25, so a first page of 20 leaves a
        // second page of 5.
        repeat(23) { server.store.add("playlists", Store.obj("owner_id", 1, "type", 0, "title", "Mix $it")) }
        val screen = openScreen(openSection("music")) as MusicPlaylistsFragment
        val container = screen.view as PlaylistsContainer
        val list = container.list
        // Twelve rounds check that after each refresh, paging again reaches exactly 25.
        repeat(12) { round ->
            waitUntil("first page, round $round") { list.layout(0, 0, 1000, 2000); !container.refreshLayout.isRefreshing && list.adapter!!.itemCount == 20 }
            // Scrolling to index 19, the last loaded row, is what brings in the second page.
            list.scrollToPosition(19)
            waitUntil("second page, round $round") { list.layout(0, 0, 1000, 2000); list.adapter!!.itemCount == 25 }
            // The model's count matches the adapter's, so no page was appended twice.
            assertEquals(25, screen.model.playlists!!.size)
            // The list goes back to the top and is laid out before the drag, so the pull starts
            // from the list's top.
            list.scrollToPosition(0)
            list.layout(0, 0, 1000, 2000)
            pull(container.refreshLayout)
            assertTrue(container.refreshLayout.isRefreshing)
            // The refresh starts when the spinner's move into place ends, which Robolectric's view animation never tells the spinner.
            View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(container.refreshLayout.getChildAt(1))
        }
    }

    /** A finger drawn down the list from its top, as a pull to refresh. */
    private fun pull(view: View) {
        // All four events share one time t as both down time and event time; y goes 100, 300, 900,
        // 900 at x 500, an 800 px drag downward.
        val t = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 500f, y, 0)) }
    }

    /** The music section closes (its container lets go of the model's listener) without an exception. */
    @Test
    fun musicSectionCloses() {
        // The activity is built straight from a Navigator intent for MusicPlaylistsFragment, so
        // that fragment sits at index 0.
        val screen = Robolectric.buildActivity(NavigatorActivity::class.java, Navigator(MusicPlaylistsFragment::class.java)
                .intent(RuntimeEnvironment.getApplication())).setup()
        val list = findList(screen.get().supportFragmentManager.fragments[0].view!!)!!
        list.layout(0, 0, 1000, 2000)
        waitUntil("playlists") { rows(list).size == 2 }
        // Pause, stop and destroy run in that order, and the test passes if none of them throws.
        screen.pause().stop().destroy()
    }

    /** Another user's album offers "Add to my music"; following it makes the user's copy and says so. */
    @Test
    fun othersPlaylistIsFollowed() {
        val screen = openScreen(MusicPlaylistFragment.Builder(2, 3).intent(RuntimeEnvironment.getApplication())) as MusicPlaylistFragment
        val tracks = screen.view!!.findViewById<PlaylistRecyclerPaginationView>(R.id.music_playlist_recycler).recyclerView
        waitUntil("header") { tracks.layout(0, 0, 1000, 4000); tracks.childCount > 0 }
        val follow = tracks.getChildAt(0).findViewById<android.view.View>(R.id.music_playlist_follow)
        // The follow button is visible here, whereas on the user's own playlist the editor test
        // finds it GONE.
        assertEquals(android.view.View.VISIBLE, follow.visibility)
        follow.performClick()
        // The test polls for the toast text because the follow completes without a wait.
        waitUntil("followed") { ShadowToast.getTextOfLatestToast() == "Added to my music" }
        // Following adds Harbour under owner 1, after the two existing own playlists.
        assertEquals(listOf("Road songs", "Quiet", "Harbour"), server.store.select("playlists") { it.optInt("owner_id") == 1 }.map { it.getString("title") })
    }
}
