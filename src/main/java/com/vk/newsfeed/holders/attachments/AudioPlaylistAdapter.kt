/*
 * Each track gets a holder built from a shared layout. The holder is given the click handler and
 * two predicates that ask the player, at bind time, whether this track is the current one and is
 * playing or paused. A click changes the player's state and then rebinds every row, so the
 * indicators show the new state.
 */
package com.vk.newsfeed.holders.attachments

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.dto.music.MusicTrack
import com.vk.music.PlayerRefer
import com.vk.music.model.PlayerModel
import com.vk.music.model.PlayerModelImpl
import com.vk.music.ui.common.MusicViewHolder

/**
 * A post's tracks as a numbered playlist. A tap plays the post's tracks from that one; on the
 * current track it pauses or resumes.
 */
internal class AudioPlaylistAdapter(private val tracks: List<MusicTrack>, private val player: PlayerModel = PlayerModelImpl()) :
        RecyclerView.Adapter<MusicViewHolder<MusicTrack>>() {

    override fun getItemCount() = tracks.size

    /**
     * The first predicate is true only for the current track while it plays, the second only for
     * the current track while it is paused. Every other row gets false from both.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder<MusicTrack> =
            AudioPlaylistHolder(LayoutInflater.from(parent.context).inflate(R.layout.post_audio_track, parent, false), ::onTrackClick,
                    { isCurrent(it) && player.isPlaying() }, { isCurrent(it) && !player.isPlaying() })

    override fun onBindViewHolder(holder: MusicViewHolder<MusicTrack>, position: Int) = holder.bind(tracks[position], position)

    /**
     * Compared with equals against the player's current track. A track from another list that is
     * equal also counts as current.
     */
    private fun isCurrent(track: MusicTrack) = player.getCurrentTrack() == track

    /**
     * Worked example with tracks [A, B, C] and B playing: tapping B pauses it, tapping B again
     * resumes it, and tapping C plays C with all three tracks as the queue.
     */
    private fun onTrackClick(track: MusicTrack) {
        when {
            isCurrent(track) && player.isPlaying() -> player.pause()
            isCurrent(track) -> player.resume()
            else -> player.play(track, tracks, PlayerRefer.ATTACH_LIST)
        }
        // Both the old and the new current row change their indicator, so the whole list is
        // rebound.
        notifyDataSetChanged()
    }
}
