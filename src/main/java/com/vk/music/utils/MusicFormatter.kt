package com.vk.music.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

object MusicFormatter {

    /**
     * The title followed by the subtitle in the given color; the title alone when there is no
     * subtitle.
     */
    @JvmStatic
    fun formatTitle(context: Context, title: String?, subtitle: String?, subtitleColorRes: Int): CharSequence {
        val sb = SpannableStringBuilder(title ?: "")
        if (!subtitle.isNullOrEmpty()) {
            sb.append(' ')
            val start = sb.length
            sb.append(subtitle)
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, subtitleColorRes)), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }
}
