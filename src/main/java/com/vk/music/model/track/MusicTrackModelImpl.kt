/*
 * Tracks which track the player holds while registered. onStart takes the current track from
 * AudioFacade and subscribes, onStop unsubscribes, and the state and track-info callbacks
 * overwrite currentTrack. onStart and onStop must come in pairs, or the listener stays on the
 * player.
 */
package com.vk.music.model.track

import com.dalsaza.lite.audio.AudioFacade
import com.dalsaza.lite.audio.player.Player
import com.dalsaza.lite.audio.player.PlayerListener
import com.dalsaza.lite.audio.player.PlayerState
import com.dalsaza.lite.audio.player.PlayerTrack
import com.dalsaza.lite.audio.player.TrackInfo
import com.vk.dto.music.MusicTrack

/**
 * Follows the player while its screen is started, so the screen knows the track being played.
 */
class MusicTrackModelImpl : PlayerListener {
    var currentTrack: MusicTrack? = null
        private set

    fun onStart() {
        currentTrack = AudioFacade.getCurrentTrack()
        AudioFacade.addListener(this, false)
    }

    fun onStop() {
        AudioFacade.removeListener(this)
    }

    override fun onStateChanged(playerState: PlayerState?, info: TrackInfo?) {
        // A null info or a missing track clears the value.
        currentTrack = info?.track?.track
    }

    override fun onTrackInfoChanged(info: TrackInfo) {
        currentTrack = info.track.track
    }

    override fun onPlayerChanged(player: Player) {}

    override fun onProgressChanged(info: TrackInfo?) {}

    override fun onQueueChanged(queue: List<PlayerTrack>) {}
}
