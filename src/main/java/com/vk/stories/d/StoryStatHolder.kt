/*
 * Shows one statistic as a name and a value, and gives highlighted rows a ripple background.
 */
package com.vk.stories.d

import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.findView
import com.vk.stories.c.StoryStatItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoryStatHolder(parent: ViewGroup) : RecyclerHolder<StoryStatItem> (R.layout.story_stat_item, parent) {
    private val nameView: TextView = itemView.findView(R.id.name)
    private val valueView: TextView = itemView.findView(R.id.value)

    override fun bindItem(item: StoryStatItem?) {
        nameView.text = item?.name
        valueView.text = item?.value

        // Unhighlighted and null items get a null background, so a recycled view drops the ripple
        // left by an earlier highlighted row.
        itemView.background = if (item != null && item.isHighlighted()) ContextCompat.getDrawable(context, R.drawable.stats_item_ripple) else null

    }
}
