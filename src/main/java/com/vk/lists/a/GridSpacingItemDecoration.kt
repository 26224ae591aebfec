/*
 * Adds spacing around the items of a RecyclerView grid, choosing each side from the item's column
 * (position modulo spanCount) and its row. With includeEdge set, the outer edges also get full
 * spacing and every row gets spacing below it.
 */
package com.vk.lists.a

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class GridSpacingItemDecoration(private val spanCount: Int, spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    // Rounded up to a multiple of 3 so the offsets below divide evenly
    private val spacing = if (spacing % 3 != 0) spacing + 3 - spacing % 3 else spacing

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        // With spanCount 3 and spacing 12, the columns get left/right offsets of 12/4, 8/8 and
        // 4/12, so every inner gap is 12 and each item loses 16 in width.
        if (includeEdge) {
            if (position % spanCount == 0) {
                outRect.left = spacing
                outRect.right = spacing / 3
            } else if (position % spanCount == spanCount - 1) {
                outRect.right = spacing
                outRect.left = spacing / 3
            } else {
                outRect.left = spacing * 2 / 3
                outRect.right = spacing * 2 / 3
            }
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            if (position % spanCount == 0) {
                outRect.right = spacing * 2 / 3
            } else if (position % spanCount == spanCount - 1) {
                outRect.left = spacing * 2 / 3
            } else {
                outRect.left = spacing / 3
                outRect.right = spacing / 3
            }
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }

}
