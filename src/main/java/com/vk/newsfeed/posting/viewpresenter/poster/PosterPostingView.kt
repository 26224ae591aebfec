/*
 * A FrameLayout holding a 200 dp container, hidden at first, with a ViewPager over
 * PosterBackgroundAdapter. Each page change reports that page's background to
 * onBackgroundSelected. selectBackground moves the pager silently by clearing that callback during
 * setCurrentItem. show and hide fade the container over 200 ms through PosterAnimatorListener and
 * start or stop tilt updates. Those updates arrive in applyParallax as small shifts of the pager.
 */
package com.vk.newsfeed.posting.viewpresenter.poster

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.vk.extensions.ViewExt
import com.vk.newsfeed.posting.PostingRotationBridge
import com.vk.newsfeed.posting.PostingRotationView
import com.vk.newsfeed.posting.PostingViewBridge
import com.vk.newsfeed.posting.dto.PosterBackground

/**
 * The editor's poster: an endless pager of backgrounds that fades in and out and leans with the
 * device. [onBackgroundSelected] hears the background the user pages to.
 */
class PosterPostingView(context: Context) : FrameLayout(context), PostingRotationView {

    private var container: FrameLayout? = FrameLayout(context)
    val pager = ViewPager(context)
    val adapter = PosterBackgroundAdapter()
    var onBackgroundSelected: ((PosterBackground) -> Unit)? = null

    init {
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // When getBackground gives null for a page, nothing is reported.
                adapter.getBackground(position)?.let { onBackgroundSelected?.invoke(it) }
            }
        })
        container!!.addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(200)))
        ViewExt.setVisible(container!!, false)
    }

    fun setBackgrounds(list: List<PosterBackground>) = adapter.setItems(list)

    /** Pages to the background of this id, without telling [onBackgroundSelected]. */
    fun selectBackground(id: Int) {
        val index = adapter.indexOfFirst { it.id == id }
        if (index < 0) return
        val listener = onBackgroundSelected
        // Cleared so the onPageSelected that setCurrentItem fires reports nothing; it is put back
        // after.
        onBackgroundSelected = null
        // The list index goes through getPageOffset before paging; false skips the scroll
        // animation.
        pager.setCurrentItem(adapter.getPageOffset(index), false)
        onBackgroundSelected = listener
    }

    val isPosterShown get() = container?.visibility == View.VISIBLE

    fun show(callback: (() -> Unit)? = null) = animateTo(true, callback)

    fun hide(callback: (() -> Unit)? = null) = animateTo(false, callback)

    private fun animateTo(show: Boolean, callback: (() -> Unit)?) {
        if (show) PostingRotationBridge.attachTo(this) else PostingViewBridge.detach(this)
        // Fades 0 to 1 when showing and 1 to 0 when hiding, always starting from those values
        // whatever the current alpha.
        ObjectAnimator.ofFloat(container, View.ALPHA, if (show) 0f else 1f, if (show) 1f else 0f).apply {
            duration = 200
            addListener(PosterAnimatorListener(this@PosterPostingView, show, callback?.let { c -> { c(); Unit } }))
            start()
        }
    }

    override fun applyParallax(roll: Float, pitch: Float) {
        // Clamps each angle to ±30 degrees and shifts a third of a dp per degree: a roll of 45 is
        // held at 30, which moves the pager 10 dp.
        pager.translationX = roll.coerceIn(-30f, 30f) * Screen.dp(1) / 3
        pager.translationY = pitch.coerceIn(-30f, 30f) * Screen.dp(1) / 3
    }

    override fun onDetachedFromWindow() {
        // Stops tilt updates once the view leaves the window.
        PostingViewBridge.detach(this)
        super.onDetachedFromWindow()
    }

    companion object {
        @JvmStatic
        fun getContainer(view: PosterPostingView): FrameLayout? = view.container
    }
}
