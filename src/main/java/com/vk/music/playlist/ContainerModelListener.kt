/*
 * Forwards PlaylistsModel events to a PlaylistsContainer, turning load results, failures and
 * playlist changes into updates of its adapter, refresh indicator, error view and pagination. On
 * add or remove, only an editable model changes the adapter, and a toggle goes through those same
 * two handlers, so it follows the same rule.
 */
package com.vk.music.playlist

import com.vk.api.base.ApiExt
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.music.Playlist
import com.vk.music.model.PlaylistsModel

class ContainerModelListener(private val container: PlaylistsContainer) : PlaylistsModel.Listener {

    override fun onLoadMoreFailed(model: PlaylistsModel, response: VKApiExecutionException) {
        ApiExt.showError(response, container.context)
    }

    override fun onLoaded(model: PlaylistsModel) {
        container.onModelLoaded()
    }

    override fun onLoadFailed(model: PlaylistsModel, response: VKApiExecutionException) {
        // The refresh spinner stops on any first-load failure. The error view replaces the content
        // only while the model holds no list yet, so a failed refresh keeps the playlists already
        // shown.
        if (container.refreshLayout.isRefreshing) {
            container.refreshLayout.setRefreshing(false)
        }
            if (model.playlists == null) {
                container.viewAnimator.setDisplayedChild(
                        container.viewAnimator.indexOfChild(
                                container.errorHolder.view))
                container.errorHolder.bind(response)
            }

    }

    override fun onPlaylistUpdated(model: PlaylistsModel, playlist: Playlist) {
        container.updatePlaylist(playlist)
    }

    override fun onPlaylistAdded(model: PlaylistsModel, playlist: Playlist) {
        if (model.isEditable) {
            container.adapter.insertPlaylist(0, playlist)
            container.onPlaylistsChanged(model.playlists)
        }
    }

    override fun onPlaylistRemoved(model: PlaylistsModel, playlist: Playlist) {
        if (model.isEditable) {
            container.adapter.removePlaylist(playlist)
            container.onPlaylistsChanged(model.playlists)
        }
    }

    override fun onPlaylistToggled(model: PlaylistsModel, playlist: Playlist, add: Boolean) {
        if (add) {
            this.onPlaylistAdded(model, playlist)
        } else {
            this.onPlaylistRemoved(model, playlist)
        }
    }

    override fun onPlaylistsAppended(model: PlaylistsModel, list: List<Playlist>) {
        container.adapter.appendPlaylists(list)
        // hasMore is read again after each appended page, so pagination stops once the model has
        // no next token.
        container.pagination.setHasMore(model.hasMore())
    }
}
