/*
 * Makes RecyclerView items overlap. Every item except adapter position 0 gets a negative offset of
 * spacing on one side, chosen by the LinearLayoutManager orientation and by reverseOrder. The
 * constructor also reverses child drawing order, so earlier children are drawn on top of later
 * ones. Layout managers that are not LinearLayoutManager get zero offsets.
 */
package com.vk.core.ui

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class StackItemDecoration(
    recyclerView: RecyclerView,
    private val spacing: Int,
    private val reverseOrder: Boolean = true
) : RecyclerView.ItemDecoration() {

    init {
        recyclerView.setChildDrawingOrderCallback { childCount, i -> childCount - i - 1 }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The Rect is cleared first, so each early return leaves the item with no offset.
        outRect.setEmpty()

        val manager = parent.layoutManager as? LinearLayoutManager ?: return

        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }

        if (manager.orientation == LinearLayoutManager.HORIZONTAL) {
            if (reverseOrder) {
                outRect.left = -spacing
            } else {
                outRect.right = -spacing
            }
        } else {
            if (reverseOrder) {
                outRect.top = -spacing
            } else {
                outRect.bottom = -spacing
            }
        }
    }
}
