/*
 * Turns the engine's playback-state callbacks into PlayerBase events. It reports when buffering
 * starts or ends, the first ready state after idle, completion and stop, each once per state
 * change. Every callback also reports the play-when-ready flag and reschedules the holder's
 * progress updates, and errors go straight to onError.
 */
package com.vk.media.player.b

import com.google.android.exoplayer2.Player
import com.vk.media.player.PlayerFactory

/**
 * Turns the engine's state changes into the player's events.
 */
class PlayerEventListener(private val holder: ExoPlayerHolder) : Player.EventListener {
    /**
     * The engine's states are 1 idle, 2 buffering, 3 ready and 4 ended; starting at idle means a
     * first idle callback is not treated as a change.
     */
    private var lastState = 1
    private var prepared = false

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val player = PlayerFactory.playerOf(holder)
        val events = player.eventHandler()
        if (playbackState != lastState) {
            // Fires only on entering or leaving buffering: going from 3 to 2 reports 1, and going
            // from 2 to 3 reports 0.
            if (lastState == 2 || playbackState == 2) {
                events.onBufferingChanged(player, if (playbackState == 2) 1 else 0)
            }
            when (playbackState) {
                // prepared is cleared only on idle, so reaching ready again after a seek's
                // buffering does not announce preparation a second time.
                3 -> if (!prepared) {
                    prepared = true
                    holder.videoSizeKnown = true
                    holder.updateVideoSize()
                    events.onPrepared(player)
                }
                4 -> {
                    holder.cancelProgressUpdate()
                    events.onComplete(player)
                }
                1 -> {
                    prepared = false
                    events.onStop(player)
                }
            }
            lastState = playbackState
        }
        events.onPlayWhenReadyChanged(player, playbackState, playWhenReady)
        holder.scheduleProgressUpdate()
    }

    override fun onPlayerError(error: Exception) {
        PlayerFactory.playerOf(holder).eventHandler().onError(PlayerFactory.playerOf(holder))
    }
}
