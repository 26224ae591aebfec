package com.vk.music.ui.common

import android.view.View
import com.vk.dto.music.MusicTrack
import com.vk.resources.R

/**
 * Wraps a MusicTrack holder and binds it with the track that trackExtractor takes from the item
 */
class MusicTrackHolderBuilder<T>(private val delegate: MusicViewHolder<MusicTrack>,
                                 private val trackExtractor: (T) -> MusicTrack) : MusicViewHolder<T>(delegate.itemView) {

    /* track menu element button */
    val menuView: View? = itemView.findViewById(R.id.actionIcon)

    /**
     * The delegate gets the extracted MusicTrack, while super.bind receives the original item of
     * type T.
     */
    override fun bind(item: T, position: Int) {
        delegate.bind(trackExtractor(item), position)
        super.bind(item, position)
    }

    /**
     * This is left empty because the track is already bound through the delegate in bind().
     */
    override fun bindItem(item: T) {
        // bound through the delegate in bind()
    }

    /**
     * Lifecycle events are forwarded so the wrapped track holders see attach, detach and recycle.
     */
    override fun onAttached() {
        delegate.onAttached()
    }

    override fun onDetached() {
        delegate.onDetached()
    }

    override fun onRecycled() {
        delegate.onRecycled()
    }

}
