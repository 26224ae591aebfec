package com.vk.media.player.b

import android.content.Context
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.t
import com.vk.media.player.PlayerBase

/**
 * A video, an audio and a subtitle renderer for a player.
 */
class ExoPlayerHolderRenderers(private val player: PlayerBase, private val context: Context) : RenderersFactory {
    override fun createRenderers(): Array<t> = arrayOf(t(2), t(1), t(3))
}
