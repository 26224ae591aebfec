package com.vk.music

import android.support.v7.widget.RecyclerView
import com.vk.core.util.Screen

/**
 * On tablets keeps a list from running the full width: side padding that leaves a centred
 * column, re-applied when the configuration changes.
 */
class MusicTabletHelper(private val recyclerView: RecyclerView?) {

    init {
        onConfigurationChanged()
    }

    fun onConfigurationChanged() {
        val rv = recyclerView ?: return
        val width = rv.resources.displayMetrics.widthPixels
        val side = if (Screen.isTablet(rv.context)) Math.max(0, (width - Screen.dp(COLUMN_DP)) / 2) else 0
        rv.setPadding(side, rv.paddingTop, side, rv.paddingBottom)
    }

    companion object {
        private const val COLUMN_DP = 640
    }
}
