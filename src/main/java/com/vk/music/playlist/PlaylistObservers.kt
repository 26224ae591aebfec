/*
 * Three ModelObserver adapters, each turning a notifyListeners call into one Listener callback
 * with the arguments captured at construction: a finished load, an appended page and a failed
 * later page.
 */
package com.vk.music.playlist

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.music.UserPlaylists
import com.vk.music.engine.ObservableModel
import com.vk.music.model.PlaylistsModel

internal class PlaylistsLoadedObserver(private val model: PlaylistsModel) : ObservableModel.ModelObserver<PlaylistsModel.Listener> {
    override fun dispatch(listener: PlaylistsModel.Listener) = listener.onLoaded(model)
}

internal class PlaylistsAppendedObserver(private val model: PlaylistsModel, private val page: UserPlaylists) : ObservableModel.ModelObserver<PlaylistsModel.Listener> {
    /**
     * Passes only the new page's playlists, not the whole list.
     */
    override fun dispatch(listener: PlaylistsModel.Listener) = listener.onPlaylistsAppended(model, page.playlists)
}

/** A later page failed. */
internal class PlaylistErrorObserver(private val model: PlaylistsModel, private val e: VKApiExecutionException) : ObservableModel.ModelObserver<PlaylistsModel.Listener> {
    override fun dispatch(listener: PlaylistsModel.Listener) = listener.onLoadMoreFailed(model, e)
}
