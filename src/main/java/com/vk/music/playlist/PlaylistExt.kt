package com.vk.music.playlist

import com.vk.dto.music.Playlist

/** A followed copy of someone else's playlist. */
fun Playlist.isFollowing(): Boolean = originalLink != null

/** The playlist that this one was taken from, or this one. */
fun Playlist.original(): Playlist = this.original()
