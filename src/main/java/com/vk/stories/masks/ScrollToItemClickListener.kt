/*
 * Smoothly scrolls the masks list so that the item matching the clicked tag's tagId lands at the
 * top of the visible area.
 */
package com.vk.stories.masks

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.view.View
import com.vk.lists.PaginatedRecyclerAdapter

/**
 * Scroll list to item with [MasksView.Tag] clicked
 */
internal class ScrollToItemClickListener(private val masksView: MasksView, private val host: MasksView.Tag) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The list's adapter is the paginated wrapper, so the masks adapter is taken from inside
        // it.
        val adapter = (masksView.pagindatedView.recyclerView.adapter as PaginatedRecyclerAdapter<*>).wrappedAdapter as MasksAdapter
        val index = adapter.findIndex { it.tagId == host.tagId }
        // An index outside 0 until itemCount skips the scroll entirely.
        if (index in 0 until adapter.itemCount) {
            val scroller = object : LinearSmoothScroller(host.getContext()) {
                override fun getVerticalSnapPreference() = LinearSmoothScroller.SNAP_TO_START
            }
            scroller.targetPosition = index
            val manager = masksView.pagindatedView.recyclerView.layoutManager as LinearLayoutManager
            manager.startSmoothScroll(scroller)
        }
    }

}
