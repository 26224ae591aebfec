package com.vk.music.playlist

import com.vk.dto.music.Playlist
import com.vk.music.engine.ObservableModel
import com.vk.music.model.PlaylistsModel

internal class RemovePlaylistAction(private val playlists: ArrayList<Playlist>,
                                    private val owner: MusicEventsConsumer,
                                    private val index: Int) : ObservableModel.ModelObserver<PlaylistsModel.Listener> {

    private val removed: Playlist by lazy { playlists.removeAt(index) }

    /**
     * The playlist is removed from the list once, when the first listener is told. index
     * must be inside playlists, or removeAt throws.
     */
    override fun dispatch(observer: PlaylistsModel.Listener) {
        observer.onPlaylistRemoved(owner.model, removed)
    }
}
