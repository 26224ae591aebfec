package com.vk.music.dto

import com.vk.dto.music.MusicTrack

/** A page of music search: the user's own tracks that match, and everyone else's. */
class MusicSearchResult(val tracks: ArrayList<MusicTrack>, val otherTracks: ArrayList<MusicTrack>, val total: Int) {
    fun isEmpty() = tracks.isEmpty() && otherTracks.isEmpty()
}
