/*
 * Builds a square gallery cell in code: an image cropped to fill it, with a 24-dp badge pinned to
 * its top end corner. bind stores the position and entry that the tap handler needs, loads the
 * entry's URI and sets the badge from the selection. A tap toggles the stored entry in the shared
 * selection and refreshes the whole adapter.
 */
package com.vk.attachpicker.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vk.attachpicker.SelectionContext
import com.vk.core.util.Screen
import com.vk.mediastore.system.MediaStoreEntry

/**
 * A cell of a gallery grid: the photo or video, and its place in the selection; a tap picks or drops it
 * (or, with [single], only tells the adapter's listener).
 */
class MediaStoreItemSmallHolder(context: Context, private val selection: SelectionContext,
                                private val adapter: RecyclerView.Adapter<*>, private val single: Boolean) :
        RecyclerView.ViewHolder(FrameLayout(context)) {

    private val image = ImageView(context)
    private val badge = TextView(context)
    private var index = 0
    private var entry: MediaStoreEntry? = null

    init {
        // A third of the screen width, so three cells fill a row: a 1080-pixel screen gives
        // 360-pixel squares.
        val size = Screen.width() / 3
        (itemView as FrameLayout).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(badge, FrameLayout.LayoutParams(Screen.dp(24), Screen.dp(24), Gravity.END or Gravity.TOP))
        }
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        if (!single) itemView.setOnClickListener {
            // A tap before the first bind finds no entry and does nothing.
            entry?.let { e ->
                selection.toggle(index, e)
                // Rebinds every visible cell, so each badge is read again from the selection.
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun bind(index: Int, entry: MediaStoreEntry) {
        this.index = index
        this.entry = entry
        image.setImageURI(entry.uri)
        image.contentDescription = entry.uri?.lastPathSegment
        badge.text = if (selection.isSelected(entry)) "✓" else ""
    }
}
