/*
 * Renders audio attachments in the attachments history list. The delegate accepts any
 * AudioAttachListItem and inflates the audio row layout for it. Its inner view holder fills in the
 * title, artist and formatted duration, and turns the item's play state into the visibility and
 * activated state of the icon. Because the holder is an inner class, every holder uses the
 * delegate's one DurationFormatter. Each bind installs a new click listener built from the holder
 * and the model just bound.
 */
package com.vk.im.ui.components.attaches_history.attaches.adapter.delegates

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.vk.core.d.ResourcesBuilder
import com.vk.core.util.DurationFormatter
import com.vk.extensions.inflate
import com.vk.im.ui.R
import com.vk.im.ui.components.attaches_history.attaches.model.audio.AudioAttachListItem
import com.vk.im.ui.views.adapter.ListItem
import com.vk.im.ui.views.adapter.ListItemViewHolder
import com.vk.im.ui.views.adapter.ViewTypeDelegate

class AudioAttachViewTypeDelegate : ViewTypeDelegate<AudioAttachListItem>() {

    var callback: AudioAttachCallback? = null

    /**
     * Created once per delegate and shared by every view holder it creates, since the holders are
     * inner classes.
     */
    private val durationFormatter = DurationFormatter()

    override fun isForViewType(item: ListItem): Boolean {
        return item is AudioAttachListItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): ListItemViewHolder<AudioAttachListItem> {
        return AudioAttachViewHolder(
                parent.inflate(R.layout.vkim_history_attach_audio))
    }

    inner class AudioAttachViewHolder(private val view: View) : ListItemViewHolder<AudioAttachListItem>(view) {

        private val playIcon: AppCompatImageView = view.findViewById(R.id.vkim_audio_play_icon)
        private val titleView: TextView = view.findViewById(R.id.vkim_title)
        private val artistView: TextView = view.findViewById(R.id.vkim_artist)
        private val durationView: TextView = view.findViewById(R.id.vkim_duration)

        /**
         * The animated drawable is built once per holder, not on every bind, so a recycled holder
         * keeps its drawable and bind only changes its visibility and activated flag.
         */
        init {
            playIcon.setImageDrawable(
                    ResourcesBuilder(itemView.context)
                            .setFrames(R.integer.vkim_playing_drawable_rect_count)
                            .setStrokeWidth(R.dimen.vkim_playing_drawable_rect_width)
                            .setPadding(R.dimen.vkim_playing_drawable_rect_height)
                            .setCornerRadius(R.dimen.vkim_playing_drawable_rect_min_height)
                            .setColor(R.color.vkim_playing_drawable_rect)
                            .setSpacing(R.dimen.vkim_playing_drawable_rect_gap)
                            .build()
            )
        }

        override fun bind(model: AudioAttachListItem) {
            val audio = model.attach
            titleView.text = audio.title
            artistView.text = audio.artist
            durationView.text = durationFormatter.format(audio.durationInSeconds)

            // Every branch sets visibility explicitly so that a recycled row does not keep the
            // previous item's state. EMPTY leaves isActivated as it was, which does not matter
            // while the icon is GONE.
            when (model.state) {
                AudioAttachListItem.State.EMPTY -> playIcon.visibility = View.GONE
                AudioAttachListItem.State.PLAYING -> {
                    playIcon.visibility = View.VISIBLE
                    playIcon.isActivated = true
                }
                AudioAttachListItem.State.PAUSED -> {
                    playIcon.visibility = View.VISIBLE
                    playIcon.isActivated = false
                }
            }

            // The listener is replaced on each bind so a click always refers to the model
            // currently shown, not the one bound when the holder was first used.
            view.setOnClickListener(AudioAttachClickListener(this, model))
        }
    }

}
