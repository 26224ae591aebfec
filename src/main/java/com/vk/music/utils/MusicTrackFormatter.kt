package com.vk.music.utils

import android.widget.TextView
import com.vk.core.util.getTintedDrawableAttr
import com.vk.dto.music.MusicTrack
import com.dalsaza.lite.R

object MusicTrackFormatter {

    /**
     * Puts a lock icon, tinted with the given color attribute, before the text of a restricted
     * track; other tracks get no icon.
     */
    @JvmStatic
    fun bindTrackIcon(textView: TextView, track: MusicTrack, tintAttr: Int) {
        val icon = if (track.isRestricted) textView.context.getTintedDrawableAttr(R.drawable.ic_music_restricted_16, tintAttr) else null
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }
}
