/*
 * Track list adapter whose holders MusicHolderBuilder builds in one of three setups, chosen by the
 * mode string. Every setup has a playing indicator tied to the player. Each sends the menu-item
 * click to mainClick and the item click to featClick, and drops the position argument.
 */
package com.vk.music.ui.track

import android.view.View
import android.view.ViewGroup
import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel
import com.vk.music.ui.common.MusicAdapter
import com.vk.music.ui.common.MusicHolderBuilder
import com.vk.music.ui.common.MusicViewHolder

class AlbumMusicTrackItemAdapter constructor(private val mode: String, private val player: PlayerModel, private val mainClick: (View, MusicTrack) -> Unit, private val featClick: (View, MusicTrack) -> Unit) : MusicAdapter<MusicTrack, MusicViewHolder<MusicTrack>>() {

    init {
        setHasStableIds(true)
    }

    /**
     * This override is needed because stable ids are on. Ids come from the track, so holders stay
     * matched to their tracks when the list changes.
     */
    override fun getItemId(position: Int): Long = getItem(position).getStableId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder<MusicTrack> {
        // "playlist" gets no player model and its own indicator value. "main_feat" and "main_only"
        // get the full player model. Any other mode, including an unknown one, falls back to the
        // compact player model.
        return when (mode) {
            "playlist" -> MusicHolderBuilder<MusicTrack>().withoutPlayerModel().withPlayingIndicator(player, 2131100039).setOnMenuItemClick { v, track, _ -> mainClick(v, track) }.setOnItemClick { v, track, _ -> featClick(v, track) }.createViewHolder(parent)
            "main_feat", "main_only" -> MusicHolderBuilder<MusicTrack>().withPlayerModel(player).withPlayingIndicator(player, 2131100038).setOnMenuItemClick { v, track, _ -> mainClick(v, track) }.setOnItemClick { v, track, _ -> featClick(v, track) }.createViewHolder(parent)
            else -> MusicHolderBuilder<MusicTrack>().withCompactPlayerModel(player).withPlayingIndicator(player, 2131100038).setOnMenuItemClick { v, track, _ -> mainClick(v, track) }.setOnItemClick { v, track, _ -> featClick(v, track) }.createViewHolder(parent)
        }
    }
}
