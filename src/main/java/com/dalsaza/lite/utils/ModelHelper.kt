package com.dalsaza.lite.utils

import android.os.Bundle
import com.vk.music.model.PlayerModelImpl
import com.vk.music.model.track.MusicTrackModelImpl

/**
 * Starts and stops a music screen's track model (the player model reads the player on each call,
 * so it has nothing to start), and saves the track that the two give.
 */
object ModelHelper {
    @JvmStatic
    fun start(player: PlayerModelImpl, track: MusicTrackModelImpl) = track.onStart()

    @JvmStatic
    fun stop(player: PlayerModelImpl, track: MusicTrackModelImpl) = track.onStop()

    /** Puts the track being played into the state. */
    @JvmStatic
    fun saveState(state: Bundle, player: PlayerModelImpl, track: MusicTrackModelImpl) {
        (track.currentTrack ?: player.getCurrentTrack())?.let { state.putParcelable("ModelHelper.track", it) }
    }
}
