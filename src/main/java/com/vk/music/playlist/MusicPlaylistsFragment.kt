/*
 * Shows an owner's playlists in a PlaylistsContainer and opens MusicPlaylistFragment on a tap. The
 * fragment builds the model in onCreate as an editable list and supplies each page's request
 * itself through createRequest. The model lives until onDestroy, across rebuilds of the view. Its
 * state is restored from the instance Bundle and saved into it.
 */
package com.vk.music.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.api.audio.AudioGetPlaylists
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.music.Playlist
import com.vk.dto.music.UserPlaylists
import com.vk.music.model.PlaylistsModel
import com.vk.music.playlist.modern.MusicPlaylistFragment
import com.vk.music.stats.MusicStatsRefer

/**
 * An owner's playlists (the signed-in user's by default); a tap opens the playlist screen.
 */
class MusicPlaylistsFragment : FragmentImpl(), PlaylistsContainer.PlaylistClickHandler, PlaylistsModel.RequestCreator<UserPlaylists> {
    lateinit var model: MusicPlaylistsModelImpl
        private set
    private var container: PlaylistsContainer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = MusicPlaylistsModelImpl.Builder(this, MusicStatsRefer("my_playlists")).setEditable(true).build()
        savedInstanceState?.let { model.restoreState(it) }
    }

    /**
     * The owner comes from KEY_OWNER, or 0 when absent. The start is nextFrom read as a number,
     * else offset, so "40" gives 40 and an empty string gives offset.
     */
    override fun createRequest(model: PlaylistsModel, nextFrom: String, count: Int, offset: Int) =
            AudioGetPlaylists(arguments?.getInt(KEY_OWNER) ?: 0, nextFrom.toIntOrNull() ?: offset, count)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            PlaylistsContainer(inflater.context, model, this).also { this.container = it }

    override fun onDestroyView() {
        super.onDestroyView()
        // The container drops its model listener here, since the model outlives this view.
        container?.release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(model.saveState())
    }

    override fun onDestroy() {
        super.onDestroy()
        model.release()
    }

    override fun onClick(playlist: Playlist) {
        context?.let { MusicPlaylistFragment.Builder(playlist).open(it) }
    }

    companion object {
        const val KEY_OWNER = "owner_id"
    }
}
