/*
 * Track list adapter whose row layout comes from the type value and whose holders always carry a
 * playing indicator tied to the player. playerEnabled chooses between withPlayerModelNoIndicator
 * and no player model. Item clicks go to onTrackClick and menu clicks go to onTrackAction, with
 * the position dropped.
 */
package com.vk.music.ui.track

import android.view.View
import android.view.ViewGroup
import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel
import com.vk.music.ui.common.MusicAdapter
import com.vk.music.ui.common.MusicHolderBuilder
import com.vk.music.ui.common.MusicViewHolder

class MusicTrackItemsAdapter constructor(private val type: Int, private val onTrackClick: (View, MusicTrack) -> Unit, private val onTrackAction: (View, MusicTrack) -> Unit, private val player: PlayerModel, private val playerEnabled: Boolean) : MusicAdapter<MusicTrack, MusicViewHolder<MusicTrack>>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = getItem(position).getStableId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder<MusicTrack> {
        // type is passed on as a layout id, so it must name a layout resource.
        val builder = MusicHolderBuilder<MusicTrack>()
            .setLayoutId(type)
            .withPlayingIndicator(player, 2131100039)
        if (playerEnabled) {
            builder.withPlayerModelNoIndicator(player)
        } else {
            builder.withoutPlayerModel()
        }
        return builder
            .setOnItemClick { v, track, _ -> onTrackClick(v, track) }
            .setOnMenuItemClick { v, track, _ -> onTrackAction(v, track) }
            .createViewHolder(parent)
    }
}
