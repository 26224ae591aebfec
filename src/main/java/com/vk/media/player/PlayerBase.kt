package com.vk.media.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import com.google.android.exoplayer2.source.p
import com.vk.media.player.b.ExoPlayerHolder
import com.vk.vigo.VigoDelegate

/**
 * Plays one video: events go to the listeners on the main thread (position ticks synchronously).
 */
class PlayerBase(private val context: Context, uri: Uri) {
    private val source = p(uri)

    /** The player's own view of its state, updated before the listeners hear of it. */
    interface StateListener {
        fun onStop()
        fun onVideoSizeChanged(width: Int)
    }

    private val events = PlayerHandler.PlayerEventHandler()
    private val state = object : StateListener {
        override fun onStop() {
            stopped = true
        }

        override fun onVideoSizeChanged(width: Int) {
            videoWidth = width
        }
    }
    val vigo = VigoDelegate()
    val holder: ExoPlayerHolder = PlayerFactory.createHolder(this, source, vigo)

    var stopped = false
        private set
    var videoWidth = 0
        private set

    fun context(): Context = context

    fun eventHandler(): PlayerHandler.PlayerEventHandler = events

    fun stateListener(): StateListener = state

    /** Some devices can't hand a surface to a new decoder without preparing the source again. */
    fun hasSurfaceRestriction(): Boolean = false

    fun addListener(listener: PlayerHandler.PlayerListener2) = events.addListener(listener)

    fun setSurfaceTexture(st: SurfaceTexture?) = holder.setSurfaceTexture(st)

    fun play() {
        stopped = false
        // An idle engine (new, or stopped) loads the source first.
        if (holder.a() == 1) {
            holder.a(source, false, true)
        }
        holder.play(true)
    }

    fun pause() = holder.pause()

    fun seek(positionMs: Long) = holder.seekToPosition(positionMs)

    /** -1: adaptive; else the video track group to keep to. */
    fun selectQuality(quality: Int) = holder.selectVideoQuality(quality)

    fun isPlaying(): Boolean = holder.isPlayingNow()

    fun release() = holder.stopPlayback(true)
}
