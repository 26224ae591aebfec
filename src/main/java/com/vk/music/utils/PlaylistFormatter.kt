/*
 * Formats playlist text for display: the title with an album year, the owner's name, the genres
 * with the year, and a listens count.
 */
package com.vk.music.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.dalsaza.lite.R
import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistOwnerExt

object PlaylistFormatter {

    /** The title; an album's year follows it in the given colour. */
    @JvmStatic
    fun formatTitle(context: Context, playlist: Playlist, yearColorRes: Int): CharSequence {
        val sb = SpannableStringBuilder(playlist.title ?: "")
        // For an artist playlist with year 2019, a title "X" becomes "X 2019" with the year
        // coloured; a year of 0 or less adds nothing.
        if (playlist.isArtistPlaylist() && playlist.year > 0) {
            // The span starts before the space, so the space is coloured too.
            val start = sb.length
            sb.append(" ").append(playlist.year.toString())
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, yearColorRes)), start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return sb
    }

    /**
     * A null name becomes the empty string. formatArtistInfo below drops empty genres and years of
     * 0 or less: Rock and Pop with 2019 give "Rock, Pop · 2019", and null with 0 gives "".
     */
    @JvmStatic
    fun formatOwner(context: Context, playlist: Playlist): String = PlaylistOwnerExt.formatName(playlist.owner) ?: ""

    /** "Genre, genre · year". */
    @JvmStatic
    fun formatArtistInfo(context: Context, genres: List<String>?, year: Int): String =
            listOfNotNull(genres?.takeIf { it.isNotEmpty() }?.joinToString(", "), year.takeIf { it > 0 }?.toString()).joinToString(" · ")

    /**
     * A count of zero or less gives null rather than text; any other count picks its plural form,
     * for example 3 listens.
     */
    @JvmStatic
    fun formatListens(context: Context, count: Int): String? =
            if (count <= 0) null else context.resources.getQuantityString(R.plurals.music_playlist_listens, count, count)
}
