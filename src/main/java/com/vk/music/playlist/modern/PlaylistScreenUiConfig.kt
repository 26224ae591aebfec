package com.vk.music.playlist.modern

import com.vk.dto.music.Playlist

/**
 * What the playlist screen shows in its header and toolbar: the playlist, the screen state and
 * whether the cover changed since the last bind.
 */
class PlaylistScreenUiConfig(val playlist: Playlist, val state: State, val thumbsChanged: Boolean) {
    class State(val isEditMode: Boolean = false)
}
