/*
 * Builds and controls the try button at the bottom center of a PosterHolder, and remembers for
 * each post id whether the button may still be shown. That memory is a SparseBooleanArray in a
 * companion object. It is shared by all delegates and outlives holder recycling until clearState
 * empties it. bindPosition decides visibility when a post is bound, and setPromptVisible schedules
 * a hide two seconds after the row becomes visible. Once that hide runs, the id is marked false
 * and later binds keep the button hidden.
 */
package com.vk.newsfeed.holders.a

import android.graphics.Typeface
import android.os.Build
import android.support.v7.widget.AppCompatTextView
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.extensions.setClickListener
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.core.util.getDimensionPixelSize
import com.vk.core.util.getDrawableCompat
import com.vk.extensions.visible
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager

class PosterTryButtonDelegate(holder: PosterHolder) {

    val button: AppCompatTextView
    private val ownerId: Int
    private var hideRunnable: Runnable? = null
    private var position : Int = 0

    init {
        ownerId = VKAccountManager.getCurrent().getUid()
        button = AppCompatTextView(holder.itemView.context).apply {
            id = R.id.poster_button
            background =
                    context.getDrawableCompat(R.drawable.bg_poster_btn)
            gravity = Gravity.CENTER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                letterSpacing = 0.02f
            }

            // Taps go to PosterHolder.onClick, which matches on this button's id.
            setClickListener(holder)
            val horizontalPadding = context.getDimensionPixelSize(R.dimen.post_inside_padding1)
            val verticalPadding = context.getDimensionPixelSize(R.dimen.post_inside_padding2)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            setText(R.string.try_it)
            setTextColor(context.getColorCompat(com.vk.resources.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTypeface(mediumTypeface)
            // Starts hidden; bindPosition decides when it appears.
            visible(false)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = margin
            }
        }
    }

    fun bindPosition(position: Int, show: Boolean) {

        this.position = position
        // Hidden first so a recycled button never keeps its visibility from the previous post.
        button.visible(false)
        if (show) {
            // The first bind of an id records true and shows the button. Later binds
            // show the button only if the stored value is still true.
            if (hasPosition(position)) {
                if (wasShown(position)) {
                    button.visible(true)
                }
            } else {
                markCurrentPositionShown(position, true)
                button.visible(true)
            }
        } else {
            // A post that cannot show the button is stored as false, so it stays hidden even if a
            // later bind passes true.
            markCurrentPositionShown(position, false)
            button.visible(false)
        }
    }

    fun setPromptVisible(visible: Boolean) {
        if (visible) {
            // The null check keeps repeated visible calls from queuing a second hide. An id that
            // was never stored reads as false, so nothing is scheduled for it.
            if (wasShown(position) && hideRunnable == null) {
                hideRunnable = HideRunnable()
                button.postDelayed(hideRunnable, 2000L)
            }
        } else {
            // Leaving the screen cancels the pending hide, so the button stays, and the two-second
            // countdown starts again on the next visible call.
            button.removeCallbacks(hideRunnable)
            hideRunnable = null
        }
    }

    fun clearState() {
        clearPositions()
    }

    private inner class HideRunnable : Runnable {
        override fun run() {
            // Example: id 5 bound with show true is stored as true and shown. After the row has
            // been visible for 2000 ms this stores false, and a later bind of id 5 with show true
            // finds the key set to false and leaves the button hidden.
            markCurrentPositionShown(position, false)
            button.visible(false)
            hideRunnable = null
        }
    }

    private companion object {
        private val margin = Screen.dp(4)
        private val mediumTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)!!
        private val shownPositions = SparseBooleanArray()

        fun hasPosition(position: Int): Boolean = shownPositions.indexOfKey(position) >= 0

        fun wasShown(position: Int): Boolean = shownPositions[position]

        fun markCurrentPositionShown(position: Int, show: Boolean) = shownPositions.put(position, show)

        fun clearPositions() = shownPositions.clear()
    }
}
