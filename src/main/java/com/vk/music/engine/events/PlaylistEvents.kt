package com.vk.music.engine.events

import com.vk.dto.music.Playlist

/** The user followed or created a playlist. */
class PlaylistAddedEvent(playlist: Playlist) : PlaylistEvent(playlist)

/** The user removed a playlist. */
class PlaylistRemovedEvent(playlist: Playlist) : PlaylistEvent(playlist)
