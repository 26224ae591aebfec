/*
 * Callbacks through which a Player reports its state, queue, progress and track info to each
 * registered listener.
 */
package com.dalsaza.lite.audio.player

interface PlayerListener {
    fun onStateChanged(playerState: PlayerState?, info: TrackInfo?)

    fun onPlayerChanged(player: Player)

    fun onProgressChanged(info: TrackInfo?)

    fun onQueueChanged(queue: List<PlayerTrack>)

    fun onTrackInfoChanged(info: TrackInfo)
}
