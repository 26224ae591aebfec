package com.vk.music.model

import com.vk.dto.music.MusicTrack

/**
 * A playlist being edited: its tracks and those the user has marked for removal.
 */
class EditPlaylistModel(val tracks: List<MusicTrack>) {
    val removed = HashSet<MusicTrack>()

    /** Marks the track for removal, or takes the mark off. */
    fun toggle(track: MusicTrack) {
        if (!removed.remove(track)) removed.add(track)
    }

    /** The tracks that stay. */
    fun result(): List<MusicTrack> = tracks.filter { it !in removed }
}
