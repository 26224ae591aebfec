// Stand-in for ExoPlayer 2's SimpleExoPlayer (minified as `y`), under the member names the app calls:
// a()/b() playback state and play-when-ready, a(Boolean) set play-when-ready, a(Long) seek, h()/i()/g()
// position/buffered position/duration, k() buffered percentage, a(source, resetPosition, resetState) prepare,
// a(Surface)/f() set/clear the surface, s() stop, b(Boolean) stop with reset, e() release, q() video format,
// b(Int) renderer type, a(listener)/b(listener). ExoPlayer is not served: this one hands playback to the
// platform MediaPlayer.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays media through the platform MediaPlayer in place of ExoPlayer's renderers: each prepare
 * makes a MediaPlayer whose callbacks set the state, buffered percentage, video format and
 * renderers' started flags.
 */
public class y {
    protected final t[] a;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer player;
    private Surface surface;
    private int state = 1;
    private boolean playWhenReady;
    private int bufferedPercent;
    private q videoFormat;

    public y(RenderersFactory renderersFactory, DefaultTrackSelector trackSelector, l loadControl, Object drmSessionManager) {
        a = renderersFactory.createRenderers();
        trackSelector.init(a.length);
    }

    public void a(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void b(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Both reset flags are ignored; each prepare releases the old MediaPlayer and starts anew.
     */
    public void a(p source, boolean resetPosition, boolean resetState) {
        release(false);
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            setState(3);
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> setState(4));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        player.setOnVideoSizeChangedListener((mp, width, height) -> a(new q(width, height, 0)));
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (t renderer : a) {
                    renderer.started = true;
                }
            }
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(new Exception("MediaPlayer error " + what + "/" + extra));
            }
            setState(1);
            return true;
        });
        try {
            player.setDataSource(source.uri.toString());
            setState(2);
            player.prepareAsync();
        } catch (Exception e) {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(e);
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        if (newState == 4) {
            bufferedPercent = 100;
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    public int a() {
        return state;
    }

    public boolean b() {
        return playWhenReady;
    }

    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (player != null && (state == 3 || state == 4)) {
            if (playWhenReady) {
                player.start();
                if (state == 4) {
                    setState(3);
                }
            } else if (player.isPlaying()) {
                player.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    /**
     * Seeks before the player is ready are dropped, unlike ExoPlayer, which keeps a seek made
     * while idle or buffering.
     */
    public void a(long positionMs) {
        if (player != null && state >= 3) {
            player.seekTo((int) positionMs);
        }
    }

    public long h() {
        return player != null && state >= 3 ? player.getCurrentPosition() : 0;
    }

    public long g() {
        return player != null && state >= 3 ? player.getDuration() : 0;
    }

    /**
     * Estimated as that percentage of the duration.
     */
    public long i() {
        return Math.max(h(), g() * bufferedPercent / 100);
    }

    public int k() {
        return bufferedPercent;
    }

    public void a(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void f() {
        a((Surface) null);
    }

    public q q() {
        return videoFormat;
    }

    /** Told each new video format (size and rotation). */
    public void a(q format) {
        videoFormat = format;
    }

    public int b(int renderer) {
        return a[renderer].a();
    }

    public void s() {
        b(false);
    }

    /**
     * The reset argument is ignored.
     */
    public void b(boolean reset) {
        if (player != null && state >= 2) {
            release(false);
            setState(1);
        }
    }

    public void e() {
        release(true);
        listeners.clear();
    }

    private void release(boolean all) {
        if (player != null) {
            player.release();
            player = null;
        }
        if (all) {
            state = 1;
        }
    }
}
