/*
 * Fades the background, and fades and slides the list between its hidden and shown states, either
 * at once or over DURATION ms. It calls the hidden listener once the list is hidden.
 */
package com.vk.core.dialogs.actionspopup

import android.view.View

/**
 * Shows and hides a popup: the background fades, the list fades and slides in from the anchor's
 * side (from its top edge when stickToEdge, else from just above).
 */
class PopupAnimator(
        private val anchor: View,
        private val background: View,
        private val list: View,
        private val useMeasuredSize: Boolean,
        private val stickToEdge: Boolean
) {
    private var onHidden: (() -> Unit)? = null

    fun setOnHiddenListener(listener: () -> Unit) {
        onHidden = listener
    }

    /**
     * Negative, so the hidden list sits above its shown place; for example, a 400 px list with
     * stickToEdge hides 100 px up.
     */
    private val hiddenShift: Float
        get() = if (stickToEdge || !useMeasuredSize) -list.height / 4f else -anchor.height / 2f

    fun show(animate: Boolean) {
        // Cancelling skips the end action of a running hide, so showing in the middle of a hide
        // doesn't fire the hidden listener.
        list.animate().cancel()
        background.animate().cancel()
        if (!animate) {
            background.alpha = 1f
            list.alpha = 1f
            list.translationY = 0f
            return
        }
        // Animates from the current alpha and shift, so the views should start in the hidden
        // state.
        background.animate().alpha(1f).setDuration(DURATION).start()
        list.animate().alpha(1f).translationY(0f).setDuration(DURATION).start()
    }

    fun hide(animate: Boolean) {
        list.animate().cancel()
        background.animate().cancel()
        if (!animate) {
            background.alpha = 0f
            list.alpha = 0f
            list.translationY = hiddenShift
            onHidden?.invoke()
            return
        }
        background.animate().alpha(0f).setDuration(DURATION).start()
        list.animate().alpha(0f).translationY(hiddenShift).setDuration(DURATION)
                .withEndAction { onHidden?.invoke() }.start()
    }

    private companion object {
        const val DURATION = 200L
    }
}
