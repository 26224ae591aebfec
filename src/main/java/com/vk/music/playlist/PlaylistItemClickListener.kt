/*
 * Adapts a (View, Playlist) callback to the container's playlistClickHandler; the view is dropped
 * and only the playlist is passed on.
 */
package com.vk.music.playlist

import android.view.View

import com.vk.dto.music.Playlist

import kotlin.jvm.functions.Function2

internal class PlaylistItemClickListener(private val container: PlaylistsContainer) : Function2<View, Playlist, Unit> {

    override fun invoke(view: View, playlist: Playlist) {
        onPlaylistClick(view, playlist)
    }

    fun onPlaylistClick(view: View, playlist: Playlist) {
        container.playlistClickHandler.onClick(playlist)
    }
}
