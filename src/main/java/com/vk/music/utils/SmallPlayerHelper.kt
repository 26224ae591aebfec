/*
 * Puts the given screen view in a vertical layout with a one-line bar below it that shows the
 * current track; tapping the bar pauses or resumes through AudioFacade. wrap registers this object
 * as a player listener and release unregisters it, so each wrap with withPlayer true needs a
 * matching release. State and track-info callbacks refresh the bar, which stays hidden while there
 * is no current track.
 */
package com.vk.music.utils

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.audio.AudioFacade
import com.dalsaza.lite.audio.player.Player
import com.dalsaza.lite.audio.player.PlayerListener
import com.dalsaza.lite.audio.player.PlayerState
import com.dalsaza.lite.audio.player.PlayerTrack
import com.dalsaza.lite.audio.player.TrackInfo

/**
 * Puts a mini player under a screen on phones: one line with the track being played, tapping it
 * pauses or resumes.
 */
class SmallPlayerHelper : PlayerListener {
    private var bar: TextView? = null

    fun wrap(view: View, withPlayer: Boolean): View {
        // Without a player the view is returned as it is, and no listener is registered.
        if (!withPlayer) return view
        val root = LinearLayout(view.context)
        root.orientation = LinearLayout.VERTICAL
        // A height of 0 with weight 1 gives the screen all the space left above the bar.
        root.addView(view, LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = TextView(view.context)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setOnClickListener { if (AudioFacade.isPlaying()) AudioFacade.pause() else AudioFacade.resume() }
        root.addView(bar, LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        this.bar = bar
        // Fills the bar before the first player callback arrives.
        update()
        AudioFacade.addListener(this, false)
        return root
    }

    fun release() {
        AudioFacade.removeListener(this)
        bar = null
    }

    private fun update() {
        val track = AudioFacade.getCurrentTrack()
        bar?.visibility = if (track == null) View.GONE else View.VISIBLE
        // The bar shows the track's toString text.
        bar?.text = track?.toString()
    }

    override fun onStateChanged(playerState: PlayerState?, info: TrackInfo?) = update()

    override fun onTrackInfoChanged(info: TrackInfo) = update()

    override fun onPlayerChanged(player: Player) {}

    override fun onProgressChanged(info: TrackInfo?) {}

    override fun onQueueChanged(queue: List<PlayerTrack>) {}
}
