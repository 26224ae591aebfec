/*
 * Drives the player section under Robolectric from the server to the quality choice. It checks
 * that the launcher video URL serves an MP4 file and gives that URL a 10000 ms entry in the
 * shadowed MediaPlayer before the section opens. It then seeks through the bar's listener and
 * moves the quality spinner between entries 2 and 0. Each step idles the main looper so that
 * posted work runs before its result is read.
 */
package com.vk.media.player

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Spinner
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findView
import com.vk.newsfeed.startSection
import com.vk.newsfeed.startFeedServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.URL
import java.time.Duration

/** The launcher's player plays the stand-in server's video, seeks from its bar and keeps to the quality picked; Auto lets it pick again. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PlayerFragmentTest {
    @Test
    fun seeksAndPicksQuality() {
        val server = startFeedServer()
        val video = URL(PlayerFragment.launcherVideo().toString()).readBytes()
        // In an ISO base media file, bytes 4 to 7 hold the box type ftyp, so this check confirms
        // the download is an MP4-family file.
        assertEquals("ftyp", String(video, 4, 4))
        // The shadowed MediaPlayer plays what it has media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayerFragment.launcherVideo().toString()), ShadowMediaPlayer.MediaInfo(10000, 0))
        val activity = startSection("player") as NavigatorActivity
        val player = activity.supportFragmentManager.fragments[0] as PlayerFragment
        // Half a second of looper time lets the player prepare, so the bar's max already equals
        // the 10000 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val root = player.view!!
        val bar = findView(root, SeekBar::class.java)!!
        assertEquals(10000, bar.max)
        // The listener is called directly with fromUser true, as a drag to 6000 would call it.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 6000, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The comparison uses >= so that any advance past 6000 during the extra 100 ms still
        // passes.
        assertTrue(player.player.holder.h() >= 6000)
        val quality = findView(root, Spinner::class.java)!!
        quality.setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        // Spinner entry 2 must set an override at index 0 whose groupIndex is 1.
        assertEquals(1, player.player.holder.trackSelector.getOverride(0).groupIndex)
        quality.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Entry 0 must clear that override again.
        assertNull(player.player.holder.trackSelector.getOverride(0))
        server.stop()
    }
}
