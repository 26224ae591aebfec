/*
 * Adds a badge view to the given row. On each bind it shows the badge and tints the row blue when
 * the item is in the selection; otherwise it hides the badge and sets a transparent background. A
 * null selection counts as nothing selected. The listener, if set, gets the same selected flag
 * after every bind of a non-null item.
 */
package com.vk.attachpicker.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ContextExt
import com.vk.extensions.setVisible
import com.vk.resources.R

internal class SelectionBadge<T : Serializer.StreamParcelable>(
        private val rootViewGroup: ViewGroup,
        private val selection: StreamParcelableSelection<T>?
) {
    private val view: View = LayoutInflater.from(rootViewGroup.context)
            .inflate(R.layout.vkim_selection_badge, rootViewGroup, false)
    private var listener: ((Boolean) -> Unit)? = null

    init {
        rootViewGroup.addView(view)
    }

    fun bind(item: T?) {
        // A null item leaves the badge, the background and the listener untouched.
        item ?: return
        val selected = selection?.contains(item) ?: false
        rootViewGroup.setBackgroundColor(if (selected) {
            selectedColor
        } else {
            unselectedColor
        })
        view.setVisible(selected)
        listener?.invoke(selected)
    }

    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    /**
     * Both colors are read once from the application context, the first time the companion is
     * used.
     */
    companion object {
        private val unselectedColor = ContextExt.getColorCompat(
                AppContextHolder.context,
                android.R.color.transparent
        )
        private val selectedColor = ContextExt.getColorCompat(
                AppContextHolder.context,
                R.color.background_blue
        )
    }

}
