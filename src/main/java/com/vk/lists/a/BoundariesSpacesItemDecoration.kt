package com.vk.lists.a

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spaces items of a horizontal list by [start] and [end] on their sides, and sets off the list's
 * first and last items by [boundary] when [withBoundaries].
 */
class BoundariesSpacesItemDecoration(private val start: Int, private val end: Int, private val boundary: Int,
                                     private val withBoundaries: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (withBoundaries && position == 0) boundary else start
        outRect.right = if (withBoundaries && position == last) boundary else end
    }
}
