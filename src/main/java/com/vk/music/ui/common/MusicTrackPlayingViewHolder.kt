/*
 * Wraps a track holder and colours its title with playingColor when isPlayingTrack says the bound
 * track is playing; otherwise it restores the title's first colours. bind records the position so
 * that bindItem can pass it to the predicate. onAttached applies the colour again when a holder
 * comes back without a new bind.
 */
package com.vk.music.ui.common

import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel
import com.vk.resources.R

/**
 * Colors the title of the playing track with the playing color.
 */
class MusicTrackPlayingViewHolder(delegate: MusicViewHolder<MusicTrack>,
                                  private val playerModel: PlayerModel,
                                  private val playingColor: Int,
                                  private val isPlayingTrack: (Int, MusicTrack) -> Boolean) : MusicDelegateViewHolder<MusicTrack>(delegate) {
    private val titleView: TextView = itemView.findViewById(R.id.music_list_item_title)
    /**
     * Read at construction, before any colour change, so that the first colours can be put back.
     */
    private val defaultColors: ColorStateList = titleView.textColors
    private var position = 0

    override fun bind(item: MusicTrack, position: Int) {
        this.position = position
        super.bind(item, position)
    }

    override fun bindItem(item: MusicTrack) {
        if (isPlayingTrack(position, item)) {
            // playingColor is a colour resource id, turned into a colour value here.
            titleView.setTextColor(ContextCompat.getColor(itemView.context, playingColor))
        } else {
            titleView.setTextColor(defaultColors)
        }
    }

    override fun onAttached() {
        super.onAttached()
        item?.let { bindItem(it) }
    }
}
