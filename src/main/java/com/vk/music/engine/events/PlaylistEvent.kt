package com.vk.music.engine.events

import com.vk.dto.music.Playlist

/**
 * A playlist was changed (followed, edited, removed ...).
 */
open class PlaylistEvent(val playlist: Playlist)
