/*
 * Adds 8 dp of extra outer spacing to a list: left of the first item and right of the last. A
 * single-item list gets both.
 */
package com.vk.profile.adapter.items

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.core.util.Screen

internal class SpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left += Screen.dp(8)
        }
        if (parent.getChildAdapterPosition(view) == parent.adapter.itemCount - 1) {
            outRect.right += Screen.dp(8)
        }
    }
}
