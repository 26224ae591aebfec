/*
 * Decorates a track holder with an explicit-content badge. The icon is tinted once at
 * construction. On each bind, after the delegate binds the rest, the badge is shown for explicit
 * tracks and removed from layout otherwise.
 */
package com.vk.music.ui.common

import android.view.View
import android.widget.ImageView
import com.vk.core.util.DrawableUtils
import com.vk.dto.music.MusicTrack
import com.vk.resources.R

internal class MusicTrackExplicitViewHolder(delegate: MusicViewHolder<MusicTrack>) : MusicDelegateViewHolder<MusicTrack>(delegate) {
    /**
     * Layouts used with withExplicit need an audio_info ImageView, or the init block fails.
     */
    private val explicitIcon = itemView.findViewById<ImageView>(R.id.audio_info)

    init {
        explicitIcon.setImageDrawable(DrawableUtils.getTintedDrawable(explicitIcon.context,
                R.drawable.ic_explicit_16, R.color.caption_gray))
    }

    protected fun bindExplicit(item: MusicTrack) {
        explicitIcon.visibility = if (item.explicit) View.VISIBLE else View.GONE
    }

    override fun bindItem(item: MusicTrack) {
        bindExplicit(item)
    }

}
