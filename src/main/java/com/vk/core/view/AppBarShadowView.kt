package com.vk.core.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

/** A thin shadow under an app bar, shown while the scrolling view below is scrolled away from its top. */
class AppBarShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var scrollingView: View? = null
    private val listener = ViewTreeObserver.OnScrollChangedListener { update() }

    init {
        setBackgroundColor(Color.argb(40, 0, 0, 0))
        visibility = INVISIBLE
    }

    fun setScrollingView(view: View?) {
        if (view === scrollingView) return
        scrollingView?.viewTreeObserver?.removeOnScrollChangedListener(listener)
        scrollingView = view
        view?.viewTreeObserver?.addOnScrollChangedListener(listener)
        update()
    }

    private fun update() {
        visibility = if (scrollingView?.canScrollVertically(-1) == true) VISIBLE else INVISIBLE
    }
}
