package com.vk.core.extensions

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

/** The view's bounds in screen coordinates. */
fun View.getScreenRect(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}

fun View.setClickListener(listener: View.OnClickListener?) {
    setOnClickListener(listener)
}

/** Shows the view and fades it in from transparent. */
fun View.fadeIn(duration: Long = 200L) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/** Sets the text, and hides the view when the text is null or empty. */
fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** Puts drawable at the end of the text, at its own size. */
fun TextView.setDrawableRight(drawable: Drawable?) {
    val d = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], drawable, d[3])
}
