package com.vk.music.model

import com.vk.dto.music.MusicTrack
import com.vk.music.PlayerRefer

/**
 * What the music screens ask of the player.
 */
interface PlayerModel {
    fun getCurrentTrack(): MusicTrack?

    fun isPlaying(): Boolean

    fun play(track: MusicTrack?, tracks: List<MusicTrack>?, refer: PlayerRefer)

    fun pause()

    fun resume()
}
