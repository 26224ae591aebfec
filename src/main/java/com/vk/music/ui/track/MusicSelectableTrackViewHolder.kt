package com.vk.music.ui.track

import com.vk.dto.music.MusicTrack
import com.vk.music.ui.common.MusicDelegateViewHolder
import com.vk.music.ui.common.MusicViewHolder

/**
 * A track row of the attach picker, activated while its track is among the selected ones.
 */
class MusicSelectableTrackViewHolder(delegate: MusicViewHolder<MusicTrack>,
                              private val selected: Collection<MusicTrack>) : MusicDelegateViewHolder<MusicTrack>(delegate) {

    override fun bindItem(item: MusicTrack) {
        itemView.isActivated = selected.contains(item)
    }
}
