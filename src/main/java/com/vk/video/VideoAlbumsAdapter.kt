/*
 * Binds each album to a stock multiple-choice row. The tick is read from the controller's
 * selectedAlbums on every bind, and one shared click listener flips that selection.
 */
package com.vk.video

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.vk.lists.SimpleAdapter

/**
 * The albums as ticked rows: ticked where the controller has the album selected.
 */
class VideoAlbumsAdapter(private val controller: VideoAlbumsController) : SimpleAdapter<VideoAlbumItem, VideoAlbumsAdapter.Holder>() {

    /**
     * One listener serves all rows; it finds each row's album through the view's tag.
     */
    private val clickListener = VideoAlbumsClickListener(controller)

    fun appendItems(items: List<VideoAlbumItem>) {
        dataSet.appendItems(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
        view.setOnClickListener(clickListener)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItemAt(position)
        // This tag must be set on every bind, because recycled views show other albums and the
        // click listener reads it.
        holder.view.tag = item
        holder.view.text = item.title
        holder.view.isChecked = controller.selectedAlbums.get(item.id)
    }

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)
}
