/*
 * Builds its view in code: a TextureView for the picture, over a bottom row that holds the seek
 * bar, the time text and the quality spinner. onCreateView creates the PlayerBase from the uri in
 * its arguments and registers a listener whose position and completion events drive showTime. It
 * then starts playback. The TextureView's surface is handed to the player while the surface
 * exists, and onDestroyView releases the player together with the view.
 */
package com.vk.media.player

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.vk.api.sdk.VKApiManager
import com.vk.navigation.Navigator
import com.vk.voip.MiscHelper

/**
 * A video on its own: the picture, the position over the duration with a bar to seek, and the
 * quality (auto or a fixed track); a tap pauses or plays.
 */
class PlayerFragment : Fragment(), TextureView.SurfaceTextureListener {
    /**
     * Set in onCreateView; every listener here reads it, so none of them may run before the view
     * is created.
     */
    lateinit var player: PlayerBase
    private lateinit var time: TextView
    private lateinit var seek: SeekBar
    /**
     * The last duration from a position event, in the same units as the position; showTime also
     * uses it as the seek bar's maximum.
     */
    private var duration = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val root = FrameLayout(ctx)
        val texture = TextureView(ctx)
        texture.surfaceTextureListener = this
        time = TextView(ctx)
        seek = SeekBar(ctx)
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; progress set by showTime also fires this callback,
                // with fromUser false, and must not seek back.
                if (fromUser) player.seek(progress.toLong())
            }
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        // Auto lets the player pick; otherwise the track group's index.
        val quality = Spinner(ctx)
        quality.adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_item, QUALITIES)
        quality.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Spinner position 0 ("Auto") becomes -1, which is adaptive; "Track 1" becomes 0, the
            // first video track group.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) = player.selectQuality(position - 1)
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        val bottom = LinearLayout(ctx).apply { gravity = Gravity.CENTER_VERTICAL }
        bottom.addView(seek, LinearLayout.LayoutParams(0, -2, 1f))
        bottom.addView(time)
        bottom.addView(quality)
        root.addView(texture, FrameLayout.LayoutParams(-1, -1))
        root.addView(bottom, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        // Throws unless the arguments hold a uri under KEY_URI, where builder() puts it.
        player = PlayerBase(ctx, arguments!!.getParcelable(KEY_URI)!!)
        player.addListener(object : PlayerHandler.PlayerListener2 {
            override fun onPrepared(p: PlayerBase) {}
            override fun onSeek(p: PlayerBase, position: Int) {}
            override fun onPositionChanged(p: PlayerBase, position: Int, duration: Int) {
                this@PlayerFragment.duration = duration
                showTime(position)
            }
            override fun onPlayWhenReadyChanged(p: PlayerBase, state: Int, play: Boolean) {}
            override fun onStop(p: PlayerBase) {}
            override fun onTrackChanged(p: PlayerBase, track: Int) {}
            override fun onVideoSizeChanged(p: PlayerBase, width: Int, height: Int) {}
            override fun onError(p: PlayerBase) {
                time.text = "Can't play the video"
            }
            override fun onBufferingChanged(p: PlayerBase, state: Int) {}
            override fun onBufferingUpdate(p: PlayerBase, percent: Int, duration: Int) {}
            // Completion shows the full duration, which puts the bar at its end.
            override fun onComplete(p: PlayerBase) = showTime(duration)
        })
        root.setOnClickListener { if (player.isPlaying()) player.pause() else player.play() }
        player.play()
        return root
    }

    private fun showTime(position: Int) {
        // The maximum is set before the progress because SeekBar clamps progress to its maximum;
        // for example, position 90000 against an old maximum of 0 would show as 0.
        seek.max = duration
        seek.progress = position
        // Both values are divided by 1000 in integer arithmetic before formatting, so any fraction
        // is dropped.
        time.text = MiscHelper.formatDuration(position / 1000) + " / " + MiscHelper.formatDuration(duration / 1000)
    }

    override fun onDestroyView() {
        // Released before the view goes, so playback ends with the view.
        player.release()
        super.onDestroyView()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = player.setSurfaceTexture(surface)

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        player.setSurfaceTexture(null)
        // The player is detached from the surface first, and returning true lets the TextureView
        // release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    companion object {
        const val KEY_URI = "uri"
        private val QUALITIES = listOf("Auto", "Track 1", "Track 2")

        /** The setting naming the video that the launcher plays (a file or an address). */
        const val VIDEO_SETTING = "player.video"

        /** The launcher's video: the setting's, else the sample on the API host. */
        fun launcherVideo(): Uri = Uri.parse(System.getProperty(VIDEO_SETTING) ?: VKApiManager.host() + "/video.mp4")

        /**
         * Puts the uri under KEY_URI, where onCreateView reads it back.
         */
        fun builder(uri: Uri) = Navigator(PlayerFragment::class.java).also { it.args.putParcelable(KEY_URI, uri) }
    }
}
