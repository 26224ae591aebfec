/*
 * On every scroll, asks MasksView to load more, passing the page size minus two; a page size of 20
 * gives 18.
 */
package com.vk.stories.masks

import android.support.v7.widget.RecyclerView

internal class MasksScrollListener(private val masksView: MasksView) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        masksView.loadMoreIfNeeded(recyclerView, MasksView.getPageSize() - 2)
    }

}
