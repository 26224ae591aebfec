/*
 * Covers the artist page that a playlist track opens and the sections model behind it. setUp
 * starts the feed server for each test, and tearDown stops playback before stopping the server.
 * The page test goes from the playlist screen through a track's menu to the activity it starts,
 * and builds the artist fragment from that intent. The two model tests call reload directly and
 * poll errorMessage, so they need no screen.
 */
package com.vk.music.artists

import android.support.v7.widget.RecyclerView
import android.view.View
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.AudioFacade
import com.vk.music.playlist.modern.MusicPlaylistFragment
import com.vk.music.playlist.modern.PlaylistRecyclerPaginationView
import com.vk.music.sections.MusicSectionsModelImpl
import com.vk.music.sections.MusicSectionsRequester
import com.vk.music.stats.MusicStatsRefer
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicArtistFragmentTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() {
        // AudioFacade is reached statically, so playback started by one test is stopped before the
        // next test runs.
        AudioFacade.stop()
        server.stop()
    }

    /**
     * A playlist row's menu opens its track's artist: the artist's catalog, audio blocks expanded into a
     * header and track rows; a row plays its block; the page's back closes it.
     */
    @Test
    fun artistPageOpensFromATrackShowsExpandedBlocksAndPlays() {
        val playlist = openScreen(MusicPlaylistFragment.Builder(1, 1).intent(RuntimeEnvironment.getApplication()))
        val tracks = playlist.view!!.findViewById<PlaylistRecyclerPaginationView>(R.id.music_playlist_recycler).recyclerView
        // The rows bind only once the list has a size, so the list is laid out again on each poll
        // until there are 5 rows.
        waitUntil("tracks") { tracks.layout(0, 0, 1000, 4000); rows(tracks).size == 5 }
        // Child 1's actionIcon is the click whose started intent opens the artist page.
        tracks.getChildAt(1).findViewById<View>(R.id.actionIcon).performClick()
        // nextStartedActivity returns the intent that the click started, and openScreen shows the
        // fragment it names.
        val page = openScreen(shadowOf(playlist.activity).nextStartedActivity) as MusicArtistFragment
        val list = page.view!!.findViewById<RecyclerView>(R.id.music_artist_list)
        list.layout(0, 0, 1000, 3000)
        waitUntil("sections") { rows(list).size == 5 }
        // The Popular block is expanded into its header and three track rows, followed by the next
        // block's header, Albums.
        assertEquals(listOf("Popular", "Blue Lake - Morning", "Blue Lake - Harbour lights", "Blue Lake - Night ferry", "Albums"), rows(list))
        // Child 2 is the second track row, so the block must start playing at Harbour lights.
        list.getChildAt(2).performClick()
        assertEquals("Harbour lights", AudioFacade.getCurrentTrack()?.title)
        page.view!!.findViewById<View>(R.id.music_artist_back).performClick()
        assertTrue(page.requireActivity().isFinishing)
    }

    /** S8: a failed load keeps the error apart from the paging token. */
    @Test
    fun loadErrorDoesNotBecomeNextFrom() {
        val model = MusicSectionsModelImpl(MusicSectionsRequester(""), MusicStatsRefer("artist"))
        model.reload()
        waitUntil("error") { model.errorMessage != null }
        // After a failure nextFrom stays null, so the error text never doubles as a paging token.
        assertNull(model.nextFrom)
    }

    /** A failed connection, which is no error answer, is an error too. */
    @Test
    fun unreachableServerIsAnError() {
        // The server is stopped before the model is built, so the request fails at the connection;
        // tearDown then calls stop a second time.
        server.stop()
        val model = MusicSectionsModelImpl(MusicSectionsRequester("Blue Lake"), MusicStatsRefer("artist"))
        model.reload()
        waitUntil("error") { model.errorMessage != null }
    }
}
