/*
 * Base row holder for the statistics list. It inflates the given layout into the parent without
 * attaching it, and bind sets the block's title. Subclasses call super.bind first, then fill in
 * their charts using the three colors from getPieColors.
 */
package com.vk.stats.a

import android.content.res.Resources
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.vk.dto.stats.ChartsContainer

/** A row of the statistics list that shows one block of charts under its title. */
abstract class BaseChartHolder(layoutId: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    val resources: Resources get() = itemView.resources

    open fun bind(item: ChartsContainer) {
        // With ?. a layout that has no android.R.id.title view is left as it is.
        itemView.findViewById<TextView>(android.R.id.title)?.text = item.title
    }

    open fun getPieColors(): IntArray = intArrayOf(Color.rgb(82, 139, 204), Color.rgb(255, 160, 0), Color.rgb(76, 175, 80))
}
