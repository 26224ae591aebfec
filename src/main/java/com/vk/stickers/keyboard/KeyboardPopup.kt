/*
 * Shows a StickersView in a PopupWindow at the bottom of host, and reports each show and hide to
 * an optional listener. setAnchor sets the popup background and makes a button toggle it by
 * checking isShowing. hide, and dismiss through it, does nothing and notifies no one unless the
 * popup is showing. show notifies on every call.
 */
package com.vk.stickers.keyboard

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import com.vk.stickers.StickersView

/** The stickers keyboard shown in a popup over [host]; its anchor button toggles it. */
class KeyboardPopup(activity: Activity, private val host: View, private val stickers: StickersView) {
    interface Listener {
        fun onKeyboardPopupShown(shown: Boolean)
    }

    /**
     * The width is the host's width at construction, raised to at least 1, so a host not yet laid
     * out (width 0) still gives a positive width.
     */
    private val popup = PopupWindow(stickers, host.width.coerceAtLeast(1), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
    private var listener: Listener? = null

    fun setAnchor(anchor: View, background: Int) {
        popup.setBackgroundDrawable(ColorDrawable(background))
        anchor.setOnClickListener { if (isShowing()) hide() else show() }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun show() {
        stickers.visibility = View.VISIBLE
        popup.showAtLocation(host, android.view.Gravity.BOTTOM, 0, 0)
        listener?.onKeyboardPopupShown(true)
    }

    fun hide() {
        if (!popup.isShowing) return
        popup.dismiss()
        listener?.onKeyboardPopupShown(false)
    }

    fun isShowing() = popup.isShowing

    fun dismiss() = hide()
}
