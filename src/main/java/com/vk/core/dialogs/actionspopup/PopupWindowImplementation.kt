/*
 * Shows a popup window beside an anchor view and animates it in and out through a PopupAnimator.
 * Every show override goes through showWithAnimation. That method builds a new animator, registers
 * a layout listener on the anchor and runs the platform show call. It then posts a task that may
 * shift the content sideways and starts the show animation. dismiss removes the listener and the
 * pending task, and the platform dismiss only runs from the animator's hidden callback.
 */
package com.vk.core.dialogs.actionspopup

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.vk.core.extensions.getScreenRect
import com.vk.core.util.Screen

class PopupWindowImplementation(container: View, private val anchorView: View, private val background: View,
        private val list: View, private val useMeasuredSize: Boolean, private val stickToEdge: Boolean) : PopupWindow(container) {
    private companion object {
        private val EDGE_OFFSET = Screen.dp(16)
    }

    private val handler: Handler = Handler()

    private var animator: PopupAnimator? = null

    /**
     * Orientation is read once at construction and never updated, so every later layout pass after
     * a rotation compares against the original value.
     */
    private var orientation: Int = anchorView.context.resources.configuration.orientation

    private val layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val currentOrientation = anchorView.context.resources.configuration.orientation
        // Only measured-size popups are closed on rotation, because their width and height came
        // from the list measurement taken in the constructor.
        if (useMeasuredSize && orientation != currentOrientation) {
            dismiss()
        }
    }

    init {
        updateSize(useMeasuredSize, anchorView, list)
        isFocusable = true
        animationStyle = 0
        setBackgroundDrawable(PopupBackgroundDrawable())
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED)
    }

    private fun showWithAnimation(action: () -> Unit) {
        animator = PopupAnimator(anchorView, background, list, useMeasuredSize, stickToEdge)
        animator?.hide(false)
        anchorView.addOnLayoutChangeListener(layoutChangeListener)
        action()
        // Posted rather than run inline, so the screen rects are read only after the current show
        // call has returned.
        handler.post(object : Runnable {
            override fun run() {
                if (useMeasuredSize) {
                    val anchorRect = anchorView.getScreenRect()
                    val contentRect = contentView.getScreenRect()
                    // Align the content horizontally with the anchor
                    if (!stickToEdge) {
                        // When the anchor is on the right half, the content shifts right by how
                        // far the anchor's right edge passes the content's right edge minus
                        // EDGE_OFFSET. For example, anchor right 700, content right 690 and offset
                        // 32 give 700 - 658 = 42; a negative result is clamped to 0.
                        if (anchorRect.exactCenterX() > Screen.width() / 2) {
                            contentView.translationX = Math.max(0, anchorRect.right - (contentRect.right - EDGE_OFFSET)).toFloat()
                        } else {
                            // When the anchor is on the left half, the content shifts left by the
                            // mirrored amount. For example, content left 20, offset 32 and anchor
                            // left 40 give 12, so translationX is -12.
                            contentView.translationX = -Math.max(0, contentRect.left + EDGE_OFFSET - anchorRect.left).toFloat()
                        }
                    }
                }
                animator?.show(true)
            }
        })
    }

    private fun updateSize(useMeasuredSize: Boolean, anchor: View, content: View) {
        val (width, height) = if (useMeasuredSize) {
            content.measuredWidth to content.measuredHeight
        } else {
            // Full width, with a height of the screen minus the anchor and the status bar. For
            // example, 1920 - 120 - 72 gives 1728 px.
            ViewGroup.LayoutParams.MATCH_PARENT to (Screen.height() - anchor.height - Screen.statusBarHeight())
        }
        this.width = width
        this.height = height
    }

    override fun dismiss() {
        anchorView.removeOnLayoutChangeListener(layoutChangeListener)
        // Drops the posted alignment and show task so it cannot start the show animation while the
        // popup is being dismissed.
        handler.removeCallbacksAndMessages(null)
        animator?.let {
            // The platform dismiss is deferred until the hide animation reports that it has
            // finished, and the animator reference is cleared at the same moment.
            it.setOnHiddenListener {
                animator = null
                super.dismiss()
            }
            it.hide(true)
        }
    }

    override fun showAsDropDown(anchor: View) {
        showWithAnimation { super.showAsDropDown(anchor) }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        showWithAnimation { super.showAsDropDown(anchor, xoff, yoff) }
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        showWithAnimation { super.showAsDropDown(anchor, xoff, yoff, gravity) }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        showWithAnimation { super.showAtLocation(parent, gravity, x, y) }
    }
}
