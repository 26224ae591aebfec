/*
 * Builds each player's engine holder and keeps a weak map from holder back to player, so that
 * engine callbacks can find their PlayerBase; one main-thread handler is shared by all players.
 */
package com.vk.media.player

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.l
import com.google.android.exoplayer2.source.p
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.vk.media.player.b.ExoAdaptiveVideoSelection
import com.vk.media.player.b.ExoPlayerHolder
import com.vk.vigo.VigoDelegate
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Makes the players; their progress ticks run on the main thread.
 */
object PlayerFactory {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both key and value are weak, so this map never keeps a holder or a player alive.
     */
    private val players = WeakHashMap<ExoPlayerHolder, WeakReference<PlayerBase>>()

    @JvmStatic
    fun handler(): Handler = handler

    fun createHolder(player: PlayerBase, source: p, vigo: VigoDelegate): ExoPlayerHolder {
        val factory = ExoAdaptiveVideoSelection.VideoSelectionFactory()
        val holder = ExoPlayerHolder(player, vigo, source, DefaultTrackSelector(), l(), factory)
        players[holder] = WeakReference(player)
        return holder
    }

    /**
     * Throws if createHolder never registered the holder or if its player has been collected.
     */
    fun playerOf(holder: ExoPlayerHolder): PlayerBase = players[holder]!!.get()!!
}
