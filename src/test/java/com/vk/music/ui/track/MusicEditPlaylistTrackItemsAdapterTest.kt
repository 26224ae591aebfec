package com.vk.music.ui.track

import com.dalsaza.lite.R
import com.vk.music.fragment.EditPlaylistFragment
import com.vk.music.playlist.modern.MusicPlaylistFragment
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

    /** MUS-5: the playlist's edit button opens the editor; a row's action marks its track (dimmed, "restore") and marks it off again; a long press is swallowed. */
    @Test
    fun editorMarksTracksForRemoval() {
        val server = startFeedServer()
        val app = RuntimeEnvironment.getApplication()
        val playlist = openScreen(MusicPlaylistFragment.Builder(1, 1, null, null).intent(app)) as MusicPlaylistFragment
        waitUntil("playlist") { playlist.presenter?.playlist() != null }
        playlist.onViewWithIdClicked(2131363858)
        val editor = openScreen(shadowOf(playlist.activity).nextStartedActivity) as EditPlaylistFragment
        val list = findList(editor.view!!)!!
        list.layout(0, 0, 1000, 3000)
        waitUntil("tracks") { list.layout(0, 0, 1000, 3000); rows(list).size == 3 }

        val action = { i: Int -> list.getChildAt(i).findViewById<android.view.View>(R.id.music_edit_playlist_action) }
        action(1).performClick()
        waitUntil("marked") { list.layout(0, 0, 1000, 3000); list.getChildAt(1).alpha == 0.5f && action(1).isActivated }
        assertEquals(listOf("Morning", "Morning train"), editor.model!!.result().map { it.title })
        assertTrue(list.getChildAt(0).performLongClick())
        action(1).performClick()
        waitUntil("restored") { list.layout(0, 0, 1000, 3000); list.getChildAt(1).alpha == 1f && !action(1).isActivated }
        assertEquals(3, editor.model!!.result().size)
        server.stop()
    }
}
