package com.vk.music.model

import com.vk.dto.music.MusicTrack
import com.vk.music.PlayerRefer
import com.dalsaza.lite.audio.AudioFacade

/**
 * Hands playback to the app's one player.
 */
class PlayerModelImpl : PlayerModel {

    override fun getCurrentTrack(): MusicTrack? = AudioFacade.getCurrentTrack()

    override fun isPlaying(): Boolean = AudioFacade.isPlaying()

    /**
     * Plays the given tracks from the given one (from the start when it is null or not among them),
     * shuffled when the refer says so.
     */
    override fun play(track: MusicTrack?, tracks: List<MusicTrack>?, refer: PlayerRefer) {
        val list = tracks ?: listOfNotNull(track)
        AudioFacade.play(list, Math.max(0, list.indexOf(track)), refer, refer.shuffle)
    }

    override fun pause() = AudioFacade.pause()

    override fun resume() = AudioFacade.resume()
}
