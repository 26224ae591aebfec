/*
 * Extends y, built from renderers for the given PlayerBase plus the passed track selector and load
 * control, with play, pause, seek, stop, quality and surface controls. Each control step reports
 * to vigo, and events go out through playerBase.eventHandler(). play starts a Runnable on
 * PlayerFactory.handler() that samples into lastPosition and lastBufferedPosition every 30 ms and
 * re-posts itself through scheduleProgressUpdate; pause and stopPlayback cancel it.
 */
package com.vk.media.player.b

import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.Surface
import com.google.android.exoplayer2.l
import com.google.android.exoplayer2.q
import com.google.android.exoplayer2.source.p
import com.google.android.exoplayer2.t
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.y
import com.vk.media.player.PlayerBase
import com.vk.media.player.PlayerFactory
import com.vk.media.player.utils.PlayerUtils
import com.vk.vigo.VigoDelegate
import com.dalsaza.lite.utils.L

/**
 * source is kept so that setSurfaceTexture can pass it to a(source, false, true) again whenever a
 * new surface is attached.
 */
class ExoPlayerHolder(
    private val playerBase: PlayerBase,
    private val vigo: VigoDelegate,
    private var source: p,
    internal val trackSelector: DefaultTrackSelector,
    loadControl: l,
    internal val videoTrackSelectionFactory: ExoAdaptiveVideoSelection.VideoSelectionFactory
) : y(ExoPlayerHolderRenderers(playerBase, playerBase.context()), trackSelector, loadControl, null) {

    private var surface: Surface? = null
    private val progressRunnable: Runnable
    /**
     * Written by each progress tick and by savePosition, so between those calls it holds the last
     * sample rather than a live value.
     */
    var lastPosition: Long = 0
        private set
    var lastBufferedPosition: Long = 0
        private set
    /**
     * Starts at 0, so the first tick with a positive position passes the 1000 ms check at once
     * unless the device booted less than a second ago.
     */
    private var lastUpdateTime: Long = 0
    private val listener: PlayerEventListener
    var videoFormat: q? = null
    var videoSizeKnown: Boolean = false

    init {
        // Built before a(listener) registers it; stopPlayback(true) passes the same instance to b,
        // so it must stay this one object.
        listener = PlayerEventListener(this@ExoPlayerHolder)
        // Samples h() and i() on each tick. The vigo reports and the buffering update are limited to once per
        // 1000 ms of elapsedRealtime, which wall-clock changes do not move. At 30 ms per tick that
        // is about one report every 34 ticks.
        progressRunnable = Runnable {
            lastPosition = h()
            lastBufferedPosition = i()
            // At position 0 nothing is reported, yet with a buffered value of 0 the check 0 >= 0
            // still re-posts the tick.
            if (lastPosition > 0) {
                val time = SystemClock.elapsedRealtime()
                playerBase.eventHandler().onPositionChanged(playerBase, lastPosition.toInt(), g().toInt())
                if (time - lastUpdateTime >= 1000) {
                    lastUpdateTime = time
                    vigo.onProgress(lastPosition, lastBufferedPosition)
                    vigo.onBufferedPercentage(this.k(), lastPosition, lastBufferedPosition)
                    playerBase.eventHandler().onBufferingUpdate(playerBase, k(), lastBufferedPosition.toInt())
                }
            }
            // The next tick is queued while the buffer reaches the play position; a stall stops
            // the loop until scheduleProgressUpdate is called again.
            if (lastBufferedPosition >= lastPosition) {
                scheduleProgressUpdate()
            }
        }
        this.a(listener)
    }

    private fun isSurfaceAttachable(): Boolean {
        // A player without a surface restriction always counts as attachable; one with a
        // restriction counts only where canReuseSurface() is true. setSurfaceTexture chooses its
        // path by this result.
        return !playerBase.hasSurfaceRestriction() || PlayerUtils.Device.canReuseSurface()
    }

    internal fun savePosition() {
        // seekToPosition calls this when not playing, because the progress tick that would refresh
        // these values is not running then.
        lastPosition = h()
        lastBufferedPosition = i()
    }

    private fun removeCallback(runnable: Runnable) {
        PlayerFactory.handler().removeCallbacks(runnable)
    }

    private fun postCallback(runnable: Runnable, delay: Int) {
        PlayerFactory.handler().postDelayed(runnable, delay.toLong())
    }

    fun seekToPosition(seekTo: Long) {
        // vigo is told before a(seekTo) runs, so it gets h() and i() as they were before the seek.
        vigo.onSeek(seekTo, isPlayingNow(), h(), i())
        this.a(seekTo)
        L.debug(*arrayOf("seekTo $seekTo"))
        if (!isPlayingNow()) {
            savePosition()
        }
        if (seekTo >= h() && b()) {
            this.a(true)
        }
    }

    /**
     * -1 takes the branch that passes true. Any other value becomes the group index of a
     * SelectionOverride that picks track 0. Only the first video renderer (type 2) is changed, and
     * nothing happens when c() is null.
     */
    fun selectVideoQuality(quality: Int) {
        val trackInfo = trackSelector.c()
        var i = 0
        while (trackInfo != null && i < trackInfo.a()) {
            // The video renderer
            if ((this as y).b(i) == 2) {
                val defaultSelector = trackSelector.b()
                if (quality == -1) {
                    defaultSelector.a(i, true)
                } else {
                    defaultSelector.a(i, false)
                    defaultSelector.a(
                        i, trackInfo.b(i),
                        DefaultTrackSelector.SelectionOverride(quality, 0)
                    )
                }
                // The changed parameters take effect only once written back through
                // trackSelector.a, and break leaves the remaining renderers untouched.
                trackSelector.a(defaultSelector)
                break
            }
            i++
        }
    }

    fun play(start: Boolean) {
        if (this.isEnded()) {
            this.a(0L)
        }
        // vigo.onPlay runs only when start is false, and then always with i(), because the inner
        // test repeats !start.
        if (!start) {
            vigo.onPlay(h(), if (!start) i() else 0)
        }
        L.debug(*arrayOf("play $start"))
        this.a(true)

        // A tick is posted only if isPlayingNow() and b() already hold right after a(true);
        // otherwise the loop starts on a later scheduleProgressUpdate call.
        scheduleProgressUpdate()
    }

    fun stopPlayback(releaseHolder: Boolean) {
        vigo.onStop(h(), i())
        s()
        // Only a releasing stop calls e() and unregisters the init listener. Both kinds of stop
        // cancel the tick and clear videoSizeKnown.
        if (releaseHolder) {
            e()
            b(listener)
        }
        cancelProgressUpdate()
        videoSizeKnown = false
    }

    fun scheduleProgressUpdate() {
        // Removing before posting leaves at most one tick pending, however often play or a tick
        // calls this. When the test fails nothing is removed, so a tick that is already pending
        // still runs.
        if (isPlayingNow() && b()) {
            removeCallback(progressRunnable)
            postCallback(progressRunnable, 30)
        }
    }

    fun cancelProgressUpdate() {
        removeCallback(progressRunnable)
    }

    fun updateVideoSize() {
        if (!videoSizeKnown) {
            return
        }

        val format = q()
        if (format != null) {
            // format.n picks the order. With -1, 0 or 180, k and l are reported as width and
            // height; with 90 or 270 they are swapped, so k 1920 and l 1080 at 90 report 1080 by
            // 1920. Any other value reports nothing, and with no format -1 by -1 is reported.
            if (format.n == -1 || format.n == 0 || format.n == 180) {
                playerBase.eventHandler().onVideoSizeChanged(playerBase, format.k, format.l)
            } else if (format.n == 90 || format.n == 270) {
                playerBase.eventHandler().onVideoSizeChanged(playerBase, format.l, format.k)
            }
        } else {
            playerBase.eventHandler().onVideoSizeChanged(playerBase, -1, -1)
        }
    }


    fun setSurfaceTexture(st: SurfaceTexture?) {
        if (surface != null) surface!!.release()

        if (st == null) {
            surface = null
            if (isSurfaceAttachable()) {
                s()
            }
            f()
        } else {
            surface = Surface(st)

            if (isSurfaceAttachable()) {
                // The value isPlayingNow() had before b(false) is what a(playing) receives once
                // the source and the new surface are set.
                val playing = this.isPlayingNow()
                this.b(false)
                this.a(source, false, true)
                this.a(surface)
                this.a(playing)
            } else {
                this.a(surface)
            }
        }
    }

    val hasSurface: Boolean
        get()  {
            return surface != null;
        }

    override fun a(newFormat: q?) {
        super.a(newFormat)

        this.videoFormat = newFormat
    }

    fun pause() {
        vigo.onPause(isPlayingNow(), h(), i())
        this.a(false)
        this.cancelProgressUpdate()
    }

    // Playback state 3 is ready, 2 is buffering.
    fun isPlayingNow(): Boolean {
        // && binds tighter than ||, so state 2 counts as playing whatever b() returns, while state
        // 3 also needs b().
        return (a() == 3) && this.b() || a() == 2
    }

    // Playback state 4 is ended.
    fun isEnded(): Boolean {
        return a() == 4
    }

    /*
     * Asks the video renderer (track type 2) for its state; false if there is none or on any error.
     */
    val isVideoRenderingStarted: Boolean
        get() {
            try {
                val e: Array<t> = a
                for (et in e) {
                    try {
                        // Only the first renderer of type 2 is asked. An exception from any
                        // renderer ends the search at once and yields false, without trying later
                        // renderers.
                        if (et.a() == 2) {
                            return et.u()
                        }
                    } catch (ignored: Throwable) {
                        break
                    }
                }
            } catch (ignored: Throwable) {
            }
            return false
        }
}
