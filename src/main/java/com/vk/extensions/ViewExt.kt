package com.vk.extensions

import android.os.SystemClock
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewTreeObserver
import com.vk.core.util.getTintedDrawableAttr

/**
 * View helpers for callers that name the class (Java, and Kotlin written that way).
 */
object ViewExt {

    /** Clicks closer together than this count as one. */
    private const val CLICK_INTERVAL_MS = 400L

    private var lastClickTime = 0L

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun show(view: View) = setVisible(view, true)

    @JvmStatic
    fun hide(view: View) = setVisible(view, false)

    @JvmStatic
    fun <T : View> findViewById(view: View, id: Int): T = view.findViewById<T>(id)!!

    @JvmStatic
    fun setOnClickListener(view: View, listener: View.OnClickListener?) {
        view.setOnClickListener(listener)
    }

    @JvmStatic
    fun setOnClickListener(view: View, listener: (View) -> Unit) {
        view.setOnClickListener { listener(it) }
    }

    /** Sets the listener on the child with the given id. */
    @JvmStatic
    fun setOnClickListener(view: View, id: Int, listener: View.OnClickListener?) {
        view.findViewById<View>(id)!!.setOnClickListener(listener)
    }

    /**
     * True when a click was let through less than [CLICK_INTERVAL_MS] ago: the caller drops this
     * one. Otherwise the click is let through and remembered.
     */
    @JvmStatic
    fun isClickBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < CLICK_INTERVAL_MS) {
            return true
        }
        lastClickTime = now
        return false
    }

    /** True within [CLICK_INTERVAL_MS] of the last click let through, so gestures don't start. */
    @JvmStatic
    fun isTouchBlocked(): Boolean {
        return lastClickTime != 0L && SystemClock.elapsedRealtime() - lastClickTime < CLICK_INTERVAL_MS
    }

    @JvmStatic
    fun setPadding(view: View, padding: Int) {
        view.setPadding(padding, padding, padding, padding)
    }

    /** Background from drawableRes, tinted with the theme colour colorAttr. */
    @JvmStatic
    fun setThemedBackground(view: View, drawableRes: Int, colorAttr: Int) {
        view.background = view.context.getTintedDrawableAttr(drawableRes, colorAttr)
    }

    /** Runs callback now if the view has been laid out, else after its next layout. */
    @JvmStatic
    fun runWhenReady(view: View, callback: () -> Unit) {
        if (ViewCompat.isLaidOut(view)) {
            callback()
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback()
            }
        })
    }
}
