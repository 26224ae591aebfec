/*
 * Walks from the user's own playlist into its editor and back. The header hides follow, and the
 * editor lists three tracks whose action toggles a mark. A marked row has alpha 0.5 with the
 * action activated; a restored row has alpha 1 and is not activated. Saving writes the kept track
 * to the server's store, and the playlist screen shows it once receiveResult hands back the edit.
 */
package com.vk.music.ui.track

import android.app.Activity
import android.view.View
import com.dalsaza.lite.R
import com.vk.music.fragment.EditPlaylistFragment
import com.vk.music.playlist.modern.MusicPlaylistFragment
import com.vk.music.playlist.modern.PlaylistRecyclerPaginationView
import com.vk.newsfeed.findList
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

@RunWith(RobolectricTestRunner::class)
class MusicEditPlaylistTrackItemsAdapterTest {

    /**
     * The user's own playlist offers edit, not follow; in the editor a row's action marks its track (dimmed,
     * "restore") and marks it off again, a long press is swallowed; saving two marked tracks keeps the third on the server,
     * and the playlist screen shows what was saved.
     */
    @Test
    fun editorSavesThePlaylistWithoutTheMarkedTracks() {
        val server = startFeedServer()
        val app = RuntimeEnvironment.getApplication()
        val playlist = openScreen(MusicPlaylistFragment.Builder(1, 1, null, null).intent(app)) as MusicPlaylistFragment
        val tracks = playlist.view!!.findViewById<PlaylistRecyclerPaginationView>(R.id.music_playlist_recycler).recyclerView
        // The playlist's three tracks give five rows, and after saving one track the same screen
        // shows three, so each state has two rows besides the tracks.
        waitUntil("playlist") { tracks.layout(0, 0, 1000, 4000); rows(tracks).size == 5 }
        assertEquals(View.GONE, tracks.getChildAt(0).findViewById<View>(R.id.music_playlist_follow).visibility)
        playlist.onViewWithIdClicked(2131363858)
        val edit = shadowOf(playlist.activity).nextStartedActivity
        val editor = openScreen(edit) as EditPlaylistFragment
        val list = findList(editor.view!!)!!
        list.layout(0, 0, 1000, 3000)
        waitUntil("tracks") { list.layout(0, 0, 1000, 3000); rows(list).size == 3 }

        val action = { i: Int -> list.getChildAt(i).findViewById<View>(R.id.music_edit_playlist_action) }
        action(1).performClick()
        waitUntil("marked") { list.layout(0, 0, 1000, 3000); list.getChildAt(1).alpha == 0.5f && action(1).isActivated }
        // performLongClick returns true only if a listener handled the press, so the long press
        // must be consumed.
        assertTrue(list.getChildAt(0).performLongClick())
        action(1).performClick()
        waitUntil("restored") { list.layout(0, 0, 1000, 3000); list.getChildAt(1).alpha == 1f && !action(1).isActivated }
        // Tracks 0 and 1 are marked, leaving track 2 as the one kept.
        action(0).performClick()
        action(1).performClick()
        (editor.view as android.view.ViewGroup).getChildAt(0).performClick()
        waitUntil("saved") { editor.requireActivity().isFinishing }
        // Playlist 1's audios array on the server now holds only 2_6, the third track.
        assertEquals("[\"2_6\"]", server.store.first("playlists") { it.optInt("id") == 1 }!!.getJSONArray("audios").toString())
        // The editor finishes with RESULT_OK, the same code the playlist screen is given below.
        assertEquals(Activity.RESULT_OK, shadowOf(editor.requireActivity()).resultCode)

        shadowOf(playlist.requireActivity()).receiveResult(edit, Activity.RESULT_OK, null)
        // The three rows now put the kept track, Morning train, at index 1.
        waitUntil("shown") { tracks.layout(0, 0, 1000, 4000); rows(tracks).size == 3 }
        assertTrue(rows(tracks)[1].startsWith("Morning train"))
        server.stop()
    }
}
