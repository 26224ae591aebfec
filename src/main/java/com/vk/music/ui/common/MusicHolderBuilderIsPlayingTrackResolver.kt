package com.vk.music.ui.common

import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel

/**
 * A row plays when its track is the player's current track.
 */
class MusicHolderBuilderIsPlayingTrackResolver(private val playerModel: PlayerModel) : (Int, MusicTrack) -> Boolean {
    override fun invoke(position: Int, track: MusicTrack): Boolean {
        val current = playerModel.getCurrentTrack() ?: return false
        return current.id == track.id && current.ownerId == track.ownerId
    }
}
