/*
 * Holds a queue of PlayerTrack, an index into it and at most one MediaPlayer, which playAt creates
 * anew for each track after releasing the old one. play replaces the queue, append extends it, and
 * each finished track moves on through next until the queue ends. pause and resume change state
 * even while preparing; the prepared callback starts sound only if the state is still PLAYING.
 * Listeners hear of each state and queue change.
 */
package com.dalsaza.lite.audio.player

import android.media.AudioManager
import android.media.MediaPlayer
import com.vk.dto.music.MusicTrack
import com.vk.music.PlayerRefer
import com.dalsaza.lite.utils.L
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays a queue of tracks through the platform MediaPlayer and tells its listeners of every change.
 */
class Player {
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<PlayerListener>()
    private var queue: List<PlayerTrack> = emptyList()
    private var index = -1
    /**
     * False from the creation of a MediaPlayer until its prepared callback; pause, resume and the
     * error listener check it before touching the player.
     */
    private var prepared = false

    var state = PlayerState.IDLE
        private set
    var refer: PlayerRefer? = null
        private set

    val currentTrack: MusicTrack?
        get() = queue.getOrNull(index)?.track

    fun getQueue(): List<PlayerTrack> = queue

    fun addListener(listener: PlayerListener, notify: Boolean) {
        listeners.add(listener)
        if (notify) {
            listener.onPlayerChanged(this)
            listener.onStateChanged(state, trackInfo())
        }
    }

    fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    fun play(tracks: List<MusicTrack>, position: Int, refer: PlayerRefer?, shuffle: Boolean) {
        val list = if (shuffle) tracks.shuffled() else tracks
        queue = list.mapIndexed { i, t -> PlayerTrack(i, t) }
        this.refer = refer
        listeners.forEach { it.onQueueChanged(queue) }
        // With shuffle the position is ignored and playback starts at the first shuffled track;
        // otherwise it is clamped into range, so position 9 in a 4-track queue plays index 3.
        playAt(if (shuffle) 0 else position.coerceIn(0, Math.max(0, queue.size - 1)))
    }

    /**
     * Adds tracks to the end of the queue.
     */
    fun append(tracks: List<MusicTrack>) {
        queue = queue + tracks.mapIndexed { i, t -> PlayerTrack(queue.size + i, t) }
        listeners.forEach { it.onQueueChanged(queue) }
    }

    private fun playAt(position: Int) {
        release()
        val track = queue.getOrNull(position) ?: return
        index = position
        val mp = MediaPlayer()
        mediaPlayer = mp
        prepared = false
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mp.setDataSource(track.track.url)
            mp.setOnCompletionListener { next() }
            mp.setOnPreparedListener {
                prepared = true
                if (state == PlayerState.PLAYING) it.start()
            }
            // An error before preparation stops playback and is reported as handled. After
            // preparation it returns false, so MediaPlayer then calls the completion listener,
            // which moves on to the next track.
            mp.setOnErrorListener { _, _, _ ->
                if (!prepared) stop()
                !prepared
            }
            // PLAYING is set before prepareAsync so the prepared callback starts playback; a pause
            // in between leaves the player prepared but silent.
            setState(PlayerState.PLAYING)
            mp.prepareAsync()
        } catch (e: Exception) {
            L.d(e)
            release()
            setState(PlayerState.STOPPED)
        }
    }

    fun next() {
        if (index + 1 < queue.size) playAt(index + 1) else stop()
    }

    fun pause() {
        val mp = mediaPlayer ?: return
        if (state == PlayerState.PLAYING) {
            if (prepared) mp.pause()
            setState(PlayerState.PAUSED)
        }
    }

    fun resume() {
        val mp = mediaPlayer
        if (mp == null) {
            // With no player, as after stop or a failed start, resume rebuilds one and plays the
            // current track from its start, if a track was ever chosen.
            if (index >= 0) playAt(index)
        } else if (state == PlayerState.PAUSED) {
            if (prepared) mp.start()
            setState(PlayerState.PLAYING)
        }
    }

    fun stop() {
        release()
        setState(PlayerState.STOPPED)
    }

    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun trackInfo(): TrackInfo? {
        val track = queue.getOrNull(index) ?: return null
        val mp = mediaPlayer
        val position = try { mp?.currentPosition ?: 0 } catch (e: IllegalStateException) { 0 }
        // Duration is multiplied by 1000 and so is taken as seconds; 215 becomes 215000 ms.
        return TrackInfo(track, position, track.track.duration * 1000)
    }

    private fun setState(newState: PlayerState) {
        state = newState
        val info = trackInfo()
        listeners.forEach { it.onStateChanged(newState, info) }
    }
}
