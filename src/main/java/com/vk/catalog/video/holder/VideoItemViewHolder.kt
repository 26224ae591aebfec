/*
 * Inflates catalog_video_item and fills it from a BlockVideo. The whole cell and its button share
 * one click listener and are told apart by the event stored in the button's tag; bind points both
 * events at the current block, so the listener gets the video of this cell.
 */
package com.vk.catalog.video.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.model.Block
import com.vk.catalog.video.R
import com.vk.catalog.video.model.BlockVideo
import com.vk.imageloader.view.VKImageView

/**
 * A video cell: thumb, title, owner and views. A tap reports the video; its button reports it as
 * a view event (add to albums).
 */
class VideoItemViewHolder(parent: ViewGroup, clickListener: View.OnClickListener) :
        CatalogViewHolder<Block>(R.layout.catalog_video_item, parent, clickListener) {

    private val thumb: VKImageView = itemView.findViewById(R.id.icon)!!
    private val title: TextView = itemView.findViewById(R.id.title)!!
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)!!

    init {
        // The tag under catalog_click_event marks clicks of this button as view events, which the
        // presenters turn into the albums dialog.
        itemView.findViewById<View>(R.id.button)!!.also {
            it.setTag(R.id.catalog_click_event, viewEvents)
            it.setOnClickListener(clickListener)
        }
    }

    override fun bind(item: Block) {
        super.bind(item)
        // A recycled holder still carries the previous item in both events, so both are reset on
        // every bind.
        itemEvents.value = item
        viewEvents.value = item
        val video = (item as BlockVideo).video
        thumb.load(video.thumb)
        title.text = video.title
        // The plural form is chosen by video.views and formatted with the owner name and the
        // count; a missing owner name is passed as an empty string.
        subtitle.text = itemView.resources.getQuantityString(R.plurals.catalog_video_views, video.views, video.subtitle ?: "", video.views)
    }
}
