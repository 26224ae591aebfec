/*
 * Builds a rounded action list over a full-size background view, measures it against the screen
 * and shows it as a drop-down from the anchor. Since show dismisses first, one popup keeps at most
 * one window open.
 */
package com.vk.core.dialogs.actionspopup

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.d.VkUiDrawableHelper
import com.vk.core.util.Screen

/**
 * A list of actions that drops down from an anchor view, sized to its content.
 */
class ActionsPopup private constructor(private val anchor: View, private val adapter: RecyclerView.Adapter<*>) {

    private var window: PopupWindowImplementation? = null

    /** Opens the popup under the anchor; a popup already open is closed first. */
    fun show(): ActionsPopup {
        // Without this, a second show would leave the earlier window open with no reference to
        // close it.
        dismiss()
        val context = anchor.context
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ActionsPopup.adapter
            background = VkUiDrawableHelper.getDialogBackground(context)
        }
        // Fills the container behind the list, and is handed to the window together with the list.
        val background = View(context)
        val container = FrameLayout(context).apply {
            addView(background, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Measured before the window is made: at most the screen width less 16 dp on each side,
        // and at most the screen height.
        container.measure(
                View.MeasureSpec.makeMeasureSpec(Screen.width() - 2 * Screen.dp(16), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Screen.height(), View.MeasureSpec.AT_MOST))
        window = PopupWindowImplementation(container, anchor, background, list, true, false).also {
            it.showAsDropDown(anchor)
        }
        return this
    }

    fun dismiss() {
        // Does nothing when no window is open.
        window?.dismiss()
        window = null
    }

    class Builder(private val anchor: View) {
        private var adapter: RecyclerView.Adapter<*>? = null

        fun setAdapter(adapter: RecyclerView.Adapter<*>): Builder {
            this.adapter = adapter
            return this
        }

        /** Needs an adapter. */
        fun build(): ActionsPopup = ActionsPopup(anchor, adapter!!)
    }
}
