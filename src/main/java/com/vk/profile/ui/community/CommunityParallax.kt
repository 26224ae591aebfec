package com.vk.profile.ui.community

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Moves the community's cover at half the speed of the list scrolled over it.
 */
class CommunityParallax(private val cover: View, private val list: RecyclerView) {

    fun update() {
        val first = list.layoutManager?.findViewByPosition(0)
        cover.translationY = if (first == null) -cover.height.toFloat() else (first.top - list.paddingTop) / 2f
    }
}
