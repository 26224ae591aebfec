/*
 * Binds one track row of a playlist attachment: the formatted title, either the row's 1-based list
 * number or a play/pause icon, and a dimmed look for restricted tracks. The caller supplies the
 * click action and two predicates that report whether a track is playing or paused. The holder
 * reads them only when binding, so the icon changes only when the row is bound again.
 */
package com.vk.newsfeed.holders.attachments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.util.DrawableUtils
import com.vk.dto.music.MusicTrack
import com.vk.music.ui.common.MusicViewHolder
import com.vk.music.utils.MusicTrackFormatter
import com.dalsaza.lite.R

internal class AudioPlaylistHolder(
        itemView: View,
        onItemClick: (MusicTrack) -> Unit,
        private val isPlayingPredicate: (MusicTrack) -> Boolean,
        private val isPausedPredicate: (MusicTrack) -> Boolean
) : MusicViewHolder<MusicTrack>(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.track_title)
    private val playPauseView: ImageView = itemView.findViewById(R.id.post_track_play)
    private val positionView: TextView = itemView.findViewById(R.id.track_position)

    private var currentTrack: MusicTrack? = null

    init {
        // Clicks before the first bind find currentTrack null and are ignored.
        itemView.setOnClickListener {
            val track = currentTrack
            if (track != null) {
                onItemClick(track)
            }
        }
    }

    override fun bindItem(item: MusicTrack) {
        bindTrack(item)
    }

    protected fun bindTrack(item: MusicTrack) {
        currentTrack = item
        itemView.visibility = View.VISIBLE
        titleView.text =
                MusicTrackFormatter
                        .format(titleView.context, item, com.vk.resources.R.color.caption_gray)
        // Example: adapterPosition of 0 is shown as "1".
        positionView.text = (adapterPosition + 1).toString()
        // Playing is tested first, so a track that both predicates accept shows the pause icon; a
        // track that neither accepts shows its number instead of an icon.
        if (isPlayingPredicate(item)) {
            positionView.visibility = View.GONE
            playPauseView.visibility = View.VISIBLE
            playPauseView.setImageDrawable(
                    DrawableUtils.getTintedDrawable(playPauseView.context, R.drawable.ic_pause_24, com.vk.resources.R.color.header_blue))
        } else if (isPausedPredicate(item)) {
            positionView.visibility = View.GONE
            playPauseView.visibility = View.VISIBLE
            playPauseView.setImageDrawable(
                    DrawableUtils.getTintedDrawable(playPauseView.context, com.vk.resources.R.drawable.ic_play_24, com.vk.resources.R.color.header_blue))
        } else {
            positionView.visibility = View.VISIBLE
            playPauseView.visibility = View.GONE
        }
        // Restricted tracks keep their click handler; only the title and number are disabled, and
        // the icon is drawn at half opacity.
        titleView.isEnabled = !item.isRestricted()
        positionView.isEnabled = !item.isRestricted()
        playPauseView.alpha = if (item.isRestricted()) 0.5f else 1.0f
    }
}
