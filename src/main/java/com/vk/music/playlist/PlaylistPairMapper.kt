/*
 * Rx mapper that pairs each emitted PlaylistLink with the single Playlist fixed at construction.
 */
package com.vk.music.playlist

import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistLink

import io.reactivex.functions.Function

internal class PlaylistPairMapper(private val playlist: Playlist) : Function<PlaylistLink, Pair<Playlist, PlaylistLink>> {

    override fun apply(pair: PlaylistLink): Pair<Playlist, PlaylistLink> {
        return Pair(playlist, pair)
    }
}
