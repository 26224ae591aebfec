/*
 * Keeps running counts of plays, seeks and pauses, plus the last position and the buffered
 * percentage. No method here resets them, so they cover the whole lifetime of the object.
 */
package com.vk.vigo

/**
 * Collects a playback's quality figures (how often it stalled, was sought, paused) for the statistics service.
 */
class VigoDelegate {
    var plays = 0
        private set
    var pauses = 0
        private set
    var seeks = 0
        private set
    var lastPosition = 0L
        private set
    var bufferedPercentage = 0
        private set

    fun onProgress(position: Long, bufferedPosition: Long) {
        lastPosition = position
    }

    fun onBufferedPercentage(percentage: Int, position: Long, bufferedPosition: Long) {
        bufferedPercentage = percentage
    }

    fun onSeek(seekTo: Long, playing: Boolean, position: Long, bufferedPosition: Long) {
        seeks++
    }

    fun onPlay(position: Long, bufferedPosition: Long) {
        plays++
    }

    fun onStop(position: Long, bufferedPosition: Long) {
        lastPosition = position
    }

    fun onPause(playing: Boolean, position: Long, bufferedPosition: Long) {
        // Only a pause that interrupts playback counts; pausing while already paused adds nothing.
        if (playing) pauses++
    }
}
