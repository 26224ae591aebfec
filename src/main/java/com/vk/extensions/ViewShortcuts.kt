package com.vk.extensions

import android.view.View
import android.view.ViewGroup

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.onClick(listener: (View) -> Unit) = setOnClickListener(listener)

/** Sets the given margins (others stay) when the view has margin layout params. */
fun View.margin(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    start?.let { lp.marginStart = it }
    top?.let { lp.topMargin = it }
    end?.let { lp.marginEnd = it }
    bottom?.let { lp.bottomMargin = it }
    layoutParams = lp
}
