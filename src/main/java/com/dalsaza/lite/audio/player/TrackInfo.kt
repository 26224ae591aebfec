package com.dalsaza.lite.audio.player

/**
 * The current track with its playback position and length, both in milliseconds.
 */
class TrackInfo(val track: PlayerTrack, val position: Int, val duration: Int) {

    /**
     * Played share of the track in percent.
     */
    fun getProgress(): Int = if (duration > 0) (position.toLong() * 100 / duration).toInt() else 0
}
