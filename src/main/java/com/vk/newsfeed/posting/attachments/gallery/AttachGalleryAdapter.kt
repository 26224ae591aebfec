/*
 * Shows media store entries in a list, with an optional header row first that has photo and video
 * buttons reporting to ClickListener. Adapter positions shift by getHeaderCount(). With the header
 * visible, position 0 is the header (view type 1, id -1) and position p maps to items[p - 1]. Item
 * rows are MediaStoreItemSmallHolder instances that share the SelectionContext, passed through the
 * base adapter's wrapHolder. The list is replaced whole by setItems, which also brings a header
 * change made with setHeaderVisible onto the screen.
 */
package com.vk.newsfeed.posting.attachments.gallery

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.attachpicker.SelectionContext
import com.vk.attachpicker.adapter.OnItemClickAdapter
import com.vk.attachpicker.holder.MediaStoreItemSmallHolder
import com.vk.attachpicker.widget.OnItemClickListener
import com.vk.extensions.ViewExt
import com.vk.mediastore.system.MediaStoreEntry
import com.dalsaza.lite.R

internal class AttachGalleryAdapter(
        private val selectionContext: SelectionContext,
        private val clickListener: ClickListener,
        private val spanCount: Int,
        listener: OnItemClickListener?
) : OnItemClickAdapter<RecyclerView.ViewHolder>(listener) {

    interface ClickListener {
        fun onPhotoClicked()
        fun onVideoClicked()
    }

    /**
     * Owned by the adapter: setItems copies entries in and copyItems hands out a copy, so no
     * caller shares this list.
     */
    private val items = ArrayList<MediaStoreEntry>()
    private var headerVisible = false

    init {
        // Stable ids come from getItemId: each entry's id for item rows and -1 for the header row.
        setHasStableIds(true)
    }

    @Suppress("DEPRECATION")
    private class PhotoVideoHolder(parent: ViewGroup, private val clickListener: ClickListener) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.posting_attach_gallery_header, parent, false)), View.OnClickListener {
        init {
            ViewExt.setOnClickListener(itemView.findViewById(R.id.posting_attach_gallery_photo), this)
            ViewExt.setOnClickListener(itemView.findViewById(R.id.posting_attach_gallery_video), this)
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.posting_attach_gallery_photo -> {
                    clickListener.onPhotoClicked()
                }
                R.id.posting_attach_gallery_video -> {
                    clickListener.onVideoClicked()
                }
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Example: with the header visible, position 3 returns items[2].id, and position 0 returns
        // -1.
        return if (position == 0 && headerVisible) -1 else items[position - getHeaderCount()].id.toLong()
    }

    /**
     * Takes an index into the item list, not an adapter position, so with the header shown callers
     * must subtract getHeaderCount() first.
     */
    fun getItem(position: Int): MediaStoreEntry {
        return items[position]
    }

    fun getHeaderCount(): Int {
        return if (headerVisible) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && headerVisible) 1 else 0
    }

    override fun getItemCount(): Int {
        return items.size + getHeaderCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 1 gets an item holder, so type 0 from getItemViewType lands
        // here.
        return if (viewType != 1) {
            wrapHolder(MediaStoreItemSmallHolder(parent.context, selectionContext, this, false))
        } else {
            PhotoVideoHolder(parent, clickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The exact class check means the header holder is never bound. The item holder gets the
        // list index, not the adapter position.
        if (holder.javaClass == MediaStoreItemSmallHolder::class.java) {
            val i = position - getHeaderCount()
            val item = items[i]
            (holder as MediaStoreItemSmallHolder).bind(i, item)
        }
    }

    fun setItems(items: List<MediaStoreEntry>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Sends no notification itself, so the changed item count reaches the list only after a later
     * setItems or notify call.
     */
    fun setHeaderVisible(headerVisible: Boolean) {
        this.headerVisible = headerVisible
    }

    fun isHeaderVisible(): Boolean {
        return headerVisible
    }

    fun copyItems(): ArrayList<MediaStoreEntry> {
        return ArrayList(items)
    }

}
