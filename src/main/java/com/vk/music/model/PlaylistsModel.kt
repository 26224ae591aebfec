/*
 * Describes a paged list of playlists. Its screens watch it through Listener, which has one
 * callback per kind of change, and it gets each page's request from a RequestCreator.
 */
package com.vk.music.model

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.music.Playlist

/**
 * A paged list of playlists that tells its listeners of loads and changes.
 */
interface PlaylistsModel {
    /**
     * PlaylistsContainer reads null as not loaded yet and then starts a reload.
     */
    val playlists: List<Playlist>?
    val isEditable: Boolean

    fun hasMore(): Boolean

    fun restoreState(state: Bundle)

    fun saveState(): Bundle

    fun release()

    interface Listener {
        fun onLoaded(model: PlaylistsModel)
        fun onLoadFailed(model: PlaylistsModel, response: VKApiExecutionException)
        // PlaylistErrorObserver uses this one for a failed later page, while onLoadFailed is the
        // separate callback for the first load.
        fun onLoadMoreFailed(model: PlaylistsModel, response: VKApiExecutionException)
        fun onPlaylistsAppended(model: PlaylistsModel, list: List<Playlist>)
        fun onPlaylistUpdated(model: PlaylistsModel, playlist: Playlist)
        fun onPlaylistAdded(model: PlaylistsModel, playlist: Playlist)
        fun onPlaylistRemoved(model: PlaylistsModel, playlist: Playlist)
        fun onPlaylistToggled(model: PlaylistsModel, playlist: Playlist, add: Boolean)
    }

    /** Builds the request of one page; null loads nothing. */
    interface RequestCreator<T> {
        fun createRequest(model: PlaylistsModel, nextFrom: String, count: Int, offset: Int): ApiRequest<T>?
    }
}
