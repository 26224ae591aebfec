package com.vk.music.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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

    /** "Title – Artist", the artist in the given colour. */
    @JvmStatic
    fun format(context: Context, track: MusicTrack, colorRes: Int): CharSequence {
        val out = SpannableStringBuilder(track.title.orEmpty())
        if (!track.artist.isNullOrEmpty()) {
            out.append(" – ").append(track.artist, ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return out
    }
}
