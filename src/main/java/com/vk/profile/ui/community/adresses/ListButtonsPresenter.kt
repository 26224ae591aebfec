package com.vk.profile.ui.community.adresses

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * The list of addresses over the lower part of the map: shown in full, or collapsed to its top
 * [peek] while one address is previewed; a disabled list takes no taps.
 */
class ListButtonsPresenter(private val list: RecyclerView, private val adapter: AddressesAdapter) {
    private val peek = Screen.dp(56)
    var isEnabled = true
        private set

    fun show() {
        list.animate().translationY(0f).setDuration(200).start()
    }

    fun collapse() {
        list.animate().translationY((list.height - peek).coerceAtLeast(0).toFloat()).setDuration(200).start()
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        list.isEnabled = enabled
        list.alpha = if (enabled) 1f else 0.6f
    }

    /** Highlights the row of [position] and brings it into view; -1 clears. */
    fun select(position: Int) {
        adapter.selected = position
        if (position >= 0) (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    fun selectedPosition() = adapter.selected
}
