package com.vk.music.artists

import android.support.v7.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.AudioFacade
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MusicArtistFragmentTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() {
        AudioFacade.stop()
        server.stop()
    }

    /** MUS-3: the artist's catalog, audio blocks expanded into a header and track rows; a row plays its block. */
    @Test
    fun artistPageShowsExpandedBlocksAndPlays() {
        val page = openScreen(MusicArtistFragment.Builder("blue_lake", "Blue Lake").intent(RuntimeEnvironment.getApplication())) as MusicArtistFragment
        val list = page.view!!.findViewById<RecyclerView>(R.id.music_artist_list)
        list.layout(0, 0, 1000, 3000)
        waitUntil("sections") { rows(list).size == 5 }
        assertEquals(listOf("Popular", "Blue Lake - Morning", "Blue Lake - Harbour lights", "Blue Lake - Night ferry", "Albums"), rows(list))
        list.getChildAt(2).performClick()
        assertEquals("Harbour lights", AudioFacade.getCurrentTrack()?.title)
    }

    /** S8: a failed load keeps the error apart from the paging token. */
    @Test
    fun loadErrorDoesNotBecomeNextFrom() {
        val model = MusicSectionsModelImpl(MusicSectionsRequester(""), MusicStatsRefer("artist"))
        model.reload()
        waitUntil("error") { model.errorMessage != null }
        assertNull(model.nextFrom)
    }
}
