/*
 * Gives Java and Kotlin callers static access, through @JvmStatic, to one Player held by this
 * object. Most calls pass straight through to it. play drops null or empty lists before the player
 * sees them, and the queries read the player's fields.
 */
package com.dalsaza.lite.audio

import com.vk.dto.music.MusicTrack
import com.vk.music.PlayerRefer
import com.dalsaza.lite.audio.player.Player
import com.dalsaza.lite.audio.player.PlayerListener
import com.dalsaza.lite.audio.player.PlayerState

/**
 * The app's one player, reached from every screen.
 */
object AudioFacade {
    private val player = Player()

    @JvmStatic
    fun play(tracks: List<MusicTrack>?, position: Int, refer: PlayerRefer?, shuffle: Boolean) {
        // Null or empty input is ignored, so the current queue and playback stay as they were.
        if (tracks == null || tracks.isEmpty()) return
        player.play(tracks, position, refer, shuffle)
    }

    @JvmStatic
    fun append(tracks: List<MusicTrack>) = player.append(tracks)

    @JvmStatic
    fun pause() = player.pause()

    @JvmStatic
    fun resume() = player.resume()

    @JvmStatic
    fun stop() = player.stop()

    @JvmStatic
    fun getPlayerState(): PlayerState = player.state

    @JvmStatic
    fun getCurrentTrack(): MusicTrack? = player.currentTrack

    /**
     * True as soon as Player enters PLAYING, which happens before the MediaPlayer has finished
     * preparing, so no sound may be heard yet.
     */
    @JvmStatic
    fun isPlaying(): Boolean = player.state == PlayerState.PLAYING

    /**
     * Whether the queue now playing was started from the catalog block with this id.
     */
    @JvmStatic
    fun isPlayingBlock(blockId: String?): Boolean = blockId != null && player.refer?.id == blockId

    @JvmStatic
    fun addListener(listener: PlayerListener, notify: Boolean) = player.addListener(listener, notify)

    @JvmStatic
    fun removeListener(listener: PlayerListener) = player.removeListener(listener)
}
