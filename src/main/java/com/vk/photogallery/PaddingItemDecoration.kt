package com.vk.photogallery

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** The same [padding] on every side of every item. */
class PaddingItemDecoration(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(padding, padding, padding, padding)
    }
}
