package com.vk.music.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/** Tells its listener when the list is scrolled to its last row. */
class LastReachedScrollListener(var listener: LoadMoreListener?) : RecyclerView.OnScrollListener() {

    interface LoadMoreListener {
        fun onLastReached()
    }

    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        val count = rv.adapter?.itemCount ?: 0
        if (count > 0 && lm.findLastVisibleItemPosition() >= count - 1) listener?.onLastReached()
    }
}
