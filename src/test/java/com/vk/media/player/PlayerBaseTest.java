/*
 * Plays a registered 10-second media source with a player and records the events it reports. Half
 * a second of main-looper time must bring preparation, a video size, and a position past 400 ms
 * with a 10000 ms duration, while the player is still playing. Ten more seconds must bring
 * completion and stop playback. The shadow media player needs the source's media info before the
 * player opens it.
 */
package com.vk.media.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player reports preparation, size, a position that moves on while it plays, and the end. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlayerBaseTest {
    @Test
    public void reportsPlayback() {
        String url = "http://localhost/video.mp4";
        // Registers a duration of 10000 ms and a preparation delay of 0 for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<String> events = new CopyOnWriteArrayList<>();
        PlayerBase player = new PlayerBase(RuntimeEnvironment.getApplication(), Uri.parse(url));
        player.addListener(new PlayerHandler.PlayerListener2() {
            public void onPrepared(PlayerBase p) { events.add("prepared"); }
            public void onSeek(PlayerBase p, int position) { }
            // The event records only whether the position has passed 400, so timing jitter cannot
            // change the text.
            public void onPositionChanged(PlayerBase p, int position, int duration) { events.add("position " + (position > 400) + " " + duration); }
            public void onPlayWhenReadyChanged(PlayerBase p, int state, boolean play) { }
            public void onStop(PlayerBase p) { events.add("stop"); }
            public void onTrackChanged(PlayerBase p, int track) { }
            public void onVideoSizeChanged(PlayerBase p, int width, int height) { events.add("size " + width + "x" + height); }
            public void onError(PlayerBase p) { events.add("error"); }
            public void onBufferingChanged(PlayerBase p, int state) { }
            public void onBufferingUpdate(PlayerBase p, int percent, int duration) { }
            public void onComplete(PlayerBase p) { events.add("complete"); }
        });
        player.play();
        // Moves the main looper clock forward 500 ms, enough for a position update past 400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(events.toString(), events.contains("prepared"));
        // No size was given in the registered media info, and the test expects -1 for both width
        // and height.
        assertTrue(events.toString(), events.contains("size -1x-1"));
        assertTrue(events.toString(), events.contains("position true 10000"));
        assertTrue(player.isPlaying());
        // Ten more seconds pass the 10000 ms end, so playback must finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(events.toString(), events.contains("complete"));
        assertTrue(!player.isPlaying());
        player.release();
    }
}
