/*
 * Adds bottom spacing below each item of a feed list, and gives the last item enough space to
 * scroll up to the top of the list.
 */
package com.vk.video

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.im.ui.R

class VideoFeedItemDecoration(context: Context, private val insets: Rect) : RecyclerView.ItemDecoration() {

    private val sidePadding: Float = context.resources.getDimension(R.dimen.post_side_padding)

    /**
     * Measures the child the way RecyclerView would, from the parent size, padding and layout
     * params, because it may not be measured yet when offsets are requested.
     */
    private fun measureItem(view: View, parent: RecyclerView) {
        val lp = view.layoutParams
        val manager = parent.layoutManager

        view.measure(
            RecyclerView.LayoutManager.getChildMeasureSpec(
                parent.width, manager.widthMode,
                parent.paddingLeft + parent.paddingRight,
                lp.width, manager.canScrollHorizontally()
            ),
            RecyclerView.LayoutManager.getChildMeasureSpec(
                parent.height, manager.heightMode,
                parent.paddingTop + parent.paddingBottom,
                lp.height, manager.canScrollVertically()
            )
        )
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val childCount = parent.adapter.itemCount
        val childIndex = parent.getChildAdapterPosition(view)

        if(childIndex == childCount - 1) {
            // The last item gets enough bottom space to fill the remaining height.
            measureItem(view, parent)
            // e.g. parent 1000, item 300, paddingTop 0 and sidePadding 16 give 684; an item taller
            // than the parent gives a negative value, so insets.bottom is used.
            outRect.bottom = Math.max(insets.bottom, (parent.height - view.measuredHeight - parent.paddingTop - sidePadding).toInt())
        } else {
            outRect.bottom = sidePadding.toInt()
        }
    }

}
