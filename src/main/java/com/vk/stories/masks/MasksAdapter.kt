/*
 * Feeds a RecyclerView from one flat list in which a row without a mask is a section title shown
 * as text, and a row with a mask is that mask's preview image. A tap is mapped back to the row's
 * item and handed to onClick.
 */
package com.vk.stories.masks

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.masks.MasksListItem
import com.vk.imageloader.view.VKImageView

/**
 * The masks list: a section's title, then its masks' previews.
 */
class MasksAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * MasksView reads this list directly to find the last row's section when paging, so change it
     * only through setItems or add, which keep the change notifications in step.
     */
    val items = ArrayList<MasksListItem>()
    var onClick: ((MasksListItem) -> Unit)? = null

    fun setItems(list: List<MasksListItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun add(list: List<MasksListItem>) {
        items.addAll(list)
        // The new rows start at the old size: with 10 rows and a page of 5, rows 10 to 14 are
        // announced as inserted.
        notifyItemRangeInserted(items.size - list.size, list.size)
    }

    fun findIndex(predicate: (MasksListItem) -> Boolean): Int = items.indexOfFirst(predicate)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].mask == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == 0) TextView(parent.context) else VKImageView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(Screen.dp(64), Screen.dp(64))
        val holder = object : RecyclerView.ViewHolder(view) {}
        view.setOnClickListener {
            // adapterPosition is -1 while a row is being removed or is not yet laid out, and such
            // taps are dropped.
            holder.adapterPosition.takeIf { it >= 0 }?.let { onClick?.invoke(items[it]) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        if (view is VKImageView) view.load(item.mask?.preview) else (view as TextView).text = item.section?.title
        // Section title rows have no mask, so their description is set to null.
        view.contentDescription = item.mask?.name
    }
}
