/*
 * One square cell of the poster preview strip, built in code: a FrameLayout of getItemSize() with
 * a centred thumb of getThumbSize(). setItem paints the thumb with the item's colour made opaque
 * and loads its picture. It then frames the cell when the adapter's selectedPosition equals this
 * holder's position. A tap passes the current item first to the adapter's selectItem and then to
 * the listener.
 */
package com.vk.newsfeed.posting.viewpresenter.bottom

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ItemClickListener
import com.vk.core.util.Screen
import com.vk.newsfeed.posting.dto.PosterPreviewItem
import com.dalsaza.lite.R

/**
 * A cell of the poster preview strip: the background's colour and picture; the chosen one is framed.
 */
class PosterPreviewHolder(parent: ViewGroup, private val listener: ItemClickListener<PosterPreviewItem>,
                          private val adapter: PosterPreviewAdapter) : RecyclerView.ViewHolder(FrameLayout(parent.context)) {

    private val thumb = ImageView(parent.context)
    private var item: PosterPreviewItem? = null

    init {
        val frame = itemView as FrameLayout
        frame.layoutParams = ViewGroup.LayoutParams(getItemSize(), getItemSize())
        frame.addView(thumb, FrameLayout.LayoutParams(getThumbSize(), getThumbSize(), Gravity.CENTER))
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        frame.setOnClickListener {
            // A tap before any item is set, or after setItem(null), does nothing.
            val current = item ?: return@setOnClickListener
            adapter.selectItem(current, adapterPosition, this)
            listener.onItemClick(current, adapterPosition)
        }
    }

    fun setItem(item: PosterPreviewItem?) {
        this.item = item
        thumb.background = GradientDrawable().apply {
            // ORing in 0xff000000 forces full alpha: a colour of 0x00112233 becomes 0xff112233,
            // and a null item gives opaque black.
            setColor(0xff000000.toInt() or (item?.color ?: 0))
            cornerRadius = Screen.dp(4).toFloat()
        }
        thumb.setImageURI(item?.url?.let { Uri.parse(it) })
        // A null item is never framed.
        setSelection(item != null && adapter.selectedPosition == adapterPosition)
    }

    fun setSelection(selected: Boolean) {
        itemView.isSelected = selected
        // The stroke is drawn on the cell, outside the thumb.
        itemView.background = if (selected) GradientDrawable().apply {
            setStroke(Screen.dp(2), Color.rgb(0x52, 0x8b, 0xcc))
            cornerRadius = Screen.dp(6).toFloat()
        } else null
    }

    companion object {
        @JvmStatic
        fun getThumbSize() = AppContextHolder.context.resources.getDimensionPixelSize(R.dimen.poster_choice_thumb_size_real)

        @JvmStatic
        fun getItemSize() = getThumbSize() + Screen.dp(6)
    }
}
