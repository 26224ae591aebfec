/*
 * Binds a MusicTrack's thumbnail, title, artist and duration into a track row. The thumb,
 * subtitle, duration and menu views may be missing, so one holder can serve several layouts; the
 * title view is the only one it requires. Restricted tracks get disabled text views and a
 * half-transparent thumb. MusicHolderBuilder uses it as the innermost holder, under the explicit,
 * player and playing wrappers.
 */
package com.vk.music.ui.common

import android.view.View
import android.widget.TextView
import com.vk.dto.music.MusicTrack
import com.vk.music.formatter.DurationFormatter
import com.vk.music.utils.MusicFormatter
import com.vk.music.utils.MusicTrackFormatter
import com.vk.music.view.ThumbsImageView
import com.vk.resources.R

internal class BaseMusicTrackViewHolder(itemView: View) : MusicViewHolder<MusicTrack>(itemView) {
    /**
     * These lookups may return null when a layout lacks the id, and the matching bind steps are
     * then skipped.
     */
    private val thumbView = itemView.findViewById<ThumbsImageView?>(R.id.music_list_item_thumb)
    private val titleView = itemView.findViewById<TextView>(R.id.music_list_item_title)
    private val subtitleView = itemView.findViewById<TextView?>(R.id.music_list_item_subtitle)
    private val durationView = itemView.findViewById<TextView?>(R.id.music_list_item_duration)
    private val menuView = itemView.findViewById<View?>(R.id.actionIcon)

    protected fun bindTrack(item: MusicTrack) {
        // bind thumb
        if (thumbView != null) {
            thumbView.setThumb(item.getThumb())
        }

        // Runs after setThumb, so podcast rows get the podcast placeholder in addition to whatever
        // thumb was set.
        if (item.isPodcast()) {
            thumbView?.setPlaceholder(R.drawable.ic_podcast_24)
        }

        // bind title
        val context = titleView.context
        titleView.text = MusicFormatter.formatTitle(context, item.title, item.subtitle, R.color.caption_gray)

        // subtitle may be hidden
        if (subtitleView != null) subtitleView.text = item.artist

        // bind duration
        if (durationView != null) {
            durationView.text = DurationFormatter.format(item.duration)
            durationView.contentDescription = DurationFormatter.formatContentDescription(durationView.context, item.duration)
            MusicTrackFormatter.bindTrackIcon(durationView, item, R.attr.icon_secondary)
        }
        // Enabled state and alpha are set again on every bind, so a reused row that last showed a
        // restricted track is restored for an unrestricted one, e.g. alpha goes from 0.5 back to
        // 1.
        titleView.isEnabled = !item.isRestricted()
        if (subtitleView != null) subtitleView.isEnabled = !item.isRestricted()
        if (durationView != null) durationView.isEnabled = !item.isRestricted()
        thumbView?.alpha = if (item.isRestricted()) 0.5f else 1f

        // accessibility attrs
        menuView?.setContentDescription(itemView.getContext().getString(R.string.content_tb_more))
    }

    override fun bindItem(item: MusicTrack) {
        bindTrack(item)
    }

}
