package com.vk.catalog.core.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spacing between the rows of a section: a gap below each row, none at the end of the list.
 */
class BlockItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val gap = Math.round(8 * context.resources.displayMetrics.density)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.bottom = if (position == RecyclerView.NO_POSITION || position < state.itemCount - 1) gap else 0
    }
}
