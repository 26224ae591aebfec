/*
 * Binds a RecyclerView grid to the items of the current album in a GalleryState, drawing a video
 * marker, an optional selection counter and a two-stage thumbnail in each cell. Assigning state or
 * toggling selectionEnabled rebinds every cell through notifyDataSetChanged. Clicks on the image,
 * and on the counter container when selection is on, go to the listener with the bound position.
 * Because bind receives the listener as an argument, cells bound before a new listener is assigned
 * keep the old one until they are rebound.
 */
package com.vk.photogallery

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.vk.extensions.click
import com.vk.extensions.invisible
import com.vk.extensions.visible
import com.vk.imageloader.FrescoWrapper

class Adapter(context: Context,
              private val accentColor: Int,
              private val checkColor: Int,
              val itemSize: Int
) : RecyclerView.Adapter<Adapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    var state = GalleryState()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Read from state on every access, so positions always index the album of the state most
     * recently assigned.
     */
    private val items: List<GalleryItem>
        get() = state.album().items()

    var selectionEnabled = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var listener: SelectionListener = NoopSelectionListener()

    init {
        // Stable ids let RecyclerView match cells by item id across the full refreshes triggered
        // by the setters.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = items[position].id()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(inflater.inflate(R.layout.lg_item_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, listener)
    }

    inner class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        val image: SimpleDraweeView = view.findViewById(R.id.lg_image)
        private val counter: TextView = view.findViewById(R.id.lg_counter)
        private val counterContainer: View = view.findViewById(R.id.lg_counter_container)
        private val videoMarker: View = view.findViewById(R.id.lg_video_marker)

        fun bind(position: Int, listener: SelectionListener) {
            val item = items[position]

            videoMarker.visibility = if (item.isVideo()) View.VISIBLE else View.INVISIBLE

            if (selectionEnabled) {
                counter.visible()
                // The counter's number is the 1-based selection order, so an item at selected
                // index 0 shows "1".
                if (state.isSelected(position)) {
                    counter.setBackgroundResource(R.drawable.bg_selected_circle)
                    counter.text = (state.indexOfSelected(position) + 1).toString()
                } else {
                    counter.setBackgroundResource(R.drawable.bg_unselected_circle)
                    counter.text = ""
                }
                counterContainer.click { listener.onItemClick(image, position) }
            } else {
                counter.invisible()
            }

            // Thumbnail sizes come from the configured itemSize, not the measured cell width; for
            // example, itemSize 360 gives a 90 px square preview and a 180 px square image.
            val itemSizeQuarter = itemSize / 4
            val itemSizeHalf = itemSize / 2
            // Low-resolution preview first, then the larger image
            image.controller = FrescoWrapper.getControllerBuilderSupplier().get()
                    .setOldController(image.controller)
                    .setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.uri())).setResizeOptions(ResizeOptions.forSquareSize(itemSizeQuarter)).build())
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.uri())).setResizeOptions(ResizeOptions.forSquareSize(itemSizeHalf)).build())
                    .build()
            image.click {
                listener.onItemClick(image, position)
            }
        }
    }

}
