/*
 * Fades a view between alpha 0 and 1, or jumps there, setting VISIBLE before a show and GONE only
 * after a hide ends.
 */
package com.vk.im.ui.utils.animators

import android.animation.TimeInterpolator
import android.view.View

/** Shows and hides a view by fading its alpha over [duration] ms, or at once. */
class ViewAlphaAnimatorHelper(private val view: View, private val interpolator: TimeInterpolator, private val duration: Int) {
    fun show(animate: Boolean) = fade(true, animate)

    fun hide(animate: Boolean) = fade(false, animate)

    private fun fade(visible: Boolean, animate: Boolean) {
        // Cancelling first drops a running fade along with its end action, so an earlier hide
        // cannot set GONE after this show.
        view.animate().cancel()
        if (visible) view.visibility = View.VISIBLE
        val target = if (visible) 1f else 0f
        if (!animate) {
            view.alpha = target
            if (!visible) view.visibility = View.GONE
            return
        }
        view.animate().alpha(target).setInterpolator(interpolator).setDuration(duration.toLong())
            .withEndAction { if (!visible) view.visibility = View.GONE }.start()
    }
}
