package com.dalsaza.lite.audio.player

import com.vk.dto.music.MusicTrack

/**
 * A track in the play queue, with its place in the queue.
 */
class PlayerTrack(val position: Int, val track: MusicTrack)
