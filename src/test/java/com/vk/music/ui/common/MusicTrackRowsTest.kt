/*
 * Opens the discover search screen with a query and checks the tracks tab at pager position 3. The
 * tab's fragment is looked up by the tag that FragmentPagerAdapter gives it. Rows read title /
 * artist / duration. A row's menu starts the artist page, a click plays a track and recolours its
 * title, and a second query lists a restricted track shown disabled and dimmed. Playback is
 * stopped and the screen removed before the server stops.
 */
package com.vk.music.ui.common

import android.support.v4.content.ContextCompat
import android.widget.EditText
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.AudioFacade
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.search.fragment.DiscoverSearchFragmentBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MusicTrackRowsTest {

    /** Track rows of the music search tab: title, artist and duration; the playing row in the playing colour; a restricted track disabled and dimmed. */
    @Test
    fun rowsShowTracksPlayingAndRestricted() {
        val server = startFeedServer()
        // 2_6 is Morning train, the row clicked below, so it is the only URL the shadowed player
        // must prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.local/2_6.mp3"), ShadowMediaPlayer.MediaInfo(10000, 0))
        val app = RuntimeEnvironment.getApplication()
        val s = openScreen(DiscoverSearchFragmentBuilder().withQuery("morning").intent(app)) as DiscoverSearchFragment
        s.viewPager!!.currentItem = 3
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so this
        // finds the fragment at position 3.
        val list = findList(s.childFragmentManager.findFragmentByTag("android:switcher:${R.id.search_pager}:3")!!.view!!)!!
        list.layout(0, 0, 1000, 3000)
        waitUntil("tracks") { list.layout(0, 0, 1000, 3000); rows(list).size == 2 }
        // Durations read minutes:seconds, so 3:05 is 185 seconds.
        assertEquals(listOf("Morning / Blue Lake / 3:05", "Morning train / Red Roof / 5:01"), rows(list))
        // The plain track list; a row's menu opens the track's artist.
        assertTrue(list.adapter is com.vk.music.ui.track.MusicTrackItemsAdapter)
        list.getChildAt(0).findViewById<android.view.View>(R.id.actionIcon).performClick()
        // The started intent's args carry artist_id blue_lake for the row's artist, Blue Lake.
        assertEquals("blue_lake", shadowOf(s.activity).nextStartedActivity.getBundleExtra(com.vk.navigation.NavigatorActivity.KEY_ARGS)!!.getString("artist_id"))

        list.getChildAt(1).performClick()
        val title = { i: Int -> list.getChildAt(i).findViewById<TextView>(R.id.music_list_item_title) }
        // The test polls until the clicked row's title takes the colour from the raw colour
        // resource id.
        waitUntil("playing colour") { list.layout(0, 0, 1000, 3000); title(1).currentTextColor == ContextCompat.getColor(app, 2131100039) }
        // Row 0 must not share that colour, so the colour marks the playing row alone.
        assertFalse(title(0).currentTextColor == title(1).currentTextColor)

        // A new query replaces the rows in the same list, and its one result is restricted.
        s.view!!.findViewById<EditText>(R.id.search_query).setText("locked")
        waitUntil("restricted") { list.layout(0, 0, 1000, 3000); rows(list) == listOf("Locked room / Grey Stone / 1:05") }
        // The restricted row shows a disabled title and a thumbnail at half opacity.
        assertFalse(title(0).isEnabled)
        assertEquals(0.5f, list.getChildAt(0).findViewById<android.view.View>(R.id.music_list_item_thumb).alpha)
        AudioFacade.stop()
        // Left open, the screen would still take later tests' search events (against their servers).
        s.requireFragmentManager().beginTransaction().remove(s).commitNowAllowingStateLoss()
        server.stop()
    }
}
