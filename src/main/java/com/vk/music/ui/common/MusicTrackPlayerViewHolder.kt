package com.vk.music.ui.common

import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel

/**
 * Marks the row of the player's current track as selected; with the indicator on, the row is also
 * activated while that track plays.
 */
class MusicTrackPlayerViewHolder(delegate: MusicViewHolder<MusicTrack>,
                                 private val playerModel: PlayerModel,
                                 private val showIndicator: Boolean) : MusicDelegateViewHolder<MusicTrack>(delegate) {

    override fun bindItem(item: MusicTrack) {
        val current = playerModel.getCurrentTrack() == item
        itemView.isSelected = current
        itemView.isActivated = showIndicator && current && playerModel.isPlaying()
    }

    override fun onAttached() {
        super.onAttached()
        item?.let { bindItem(it) }
    }
}
