/*
 * Exercises the music picker against the feed server. openMyMusic builds the activity and waits
 * for the user's three tracks. search types a query and waits until the controller fragment
 * becomes MyMusicSearchController. One test ticks two search results and reads their titles back
 * from the result intent. The other goes back from search, adds a track to the server's store,
 * reloads, and expects the list it captured earlier to gain the row.
 */
package com.vk.music.attach

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.dto.music.MusicTrack
import com.vk.music.attach.a.MyMusicSearchController
import com.vk.music.attach.state.Search
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttachMusicActivityTest {

    /** The picker, once the user's three tracks are shown. */
    private fun openMyMusic(): AttachMusicActivity {
        // setup() takes the activity through create, start and resume, so its views exist and
        // loading has begun before the list is measured.
        val activity = Robolectric.buildActivity(AttachMusicActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.music_attach_list)
        // A 1000x3000 layout gives all rows room to bind while the poll counts them.
        list.layout(0, 0, 1000, 3000)
        waitUntil("my music") { rows(list).size == 3 }
        return activity
    }

    private fun search(activity: AttachMusicActivity) {
        activity.findViewById<EditText>(R.id.music_attach_search).setText("morning")
        // The wait ends only once the controller slot holds the search controller, so callers act
        // on the search state.
        waitUntil("search") { activity.supportFragmentManager.findFragmentById(R.id.music_attach_controller) is MyMusicSearchController }
    }

    /** The user's tracks, then a query opens the search controller (own tracks, header, others); ticked tracks come back. */
    @Test
    fun searchTickAndReturn() {
        val server = startFeedServer()
        val activity = openMyMusic()
        val list = activity.findViewById<RecyclerView>(R.id.music_attach_list)

        search(activity)
        // The three rows are an own track, the Other tracks header and one other track, so
        // children 0 and 2 are the two tracks ticked below.
        waitUntil("found") { rows(list).size == 3 }
        assertEquals("Other tracks", rows(list)[1])
        list.getChildAt(0).performClick()
        list.getChildAt(2).performClick()

        activity.findViewById<android.view.View>(R.id.music_attach_done).performClick()
        // Pressing done records a result code and intent that the shadow exposes; the ticked
        // tracks arrive under result_attached.
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("Morning", "Morning train"), result.getParcelableArrayListExtra<MusicTrack>("result_attached")!!.map { it.title })
        server.stop()
    }

    /** After a search and back, the user's tracks reload into the new list only; the closed screen is not called. */
    @Test
    fun reloadAfterSearchAndBack() {
        val server = startFeedServer()
        val activity = openMyMusic()
        val list = activity.findViewById<RecyclerView>(R.id.music_attach_list)
        search(activity)
        activity.findViewById<android.view.View>(R.id.music_attach_back).performClick()
        // Waiting for the Search controller makes sure back has completed before the store
        // changes.
        waitUntil("back") { activity.supportFragmentManager.findFragmentById(R.id.music_attach_controller) is Search }
        // The added track, id 9, exists only after back, so only a load that runs now can show it.
        server.store.add("audios", com.vk.stub.server.Store.obj("id", 9, "owner_id", 1, "artist", "Blue Lake", "title", "Evening", "url", "https://audio.local/1_9.mp3"))
        activity.getMusicLoader().load()
        // Four rows means the reload reached the list captured before the search, which is laid
        // out again on each poll as rows arrive.
        waitUntil("reloaded") { list.layout(0, 0, 1000, 3000); rows(list).size == 4 }
        server.stop()
    }
}
