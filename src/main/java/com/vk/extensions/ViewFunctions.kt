package com.vk.extensions

import android.view.View
import android.view.ViewTreeObserver

/** Click handler as a lambda. */
fun View.setOnClick(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}

fun View.click(listener: (View) -> Unit) = setOnClick(listener)

fun View.setVisible(visible: Boolean) = ViewExt.setVisible(this, visible)

fun View.visible(visible: Boolean) = setVisible(visible)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Runs [action] once the view has been laid out (at once if it already is). */
fun View.waitForLayout(action: () -> Unit) {
    if (width > 0 || height > 0) {
        action()
        return
    }
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}

/** This drawable as the background, tinted with the theme's colour [colorAttr]. */
fun View.setBackgroundTinted(drawableRes: Int, colorAttr: Int) = ViewExt.setThemedBackground(this, drawableRes, colorAttr)

/** This drawable as the picture, tinted with the theme's colour [colorAttr]. */
fun android.widget.ImageView.setTintedImage(drawableRes: Int, colorAttr: Int) = ImageViewExt.setThemedImage(this, drawableRes, colorAttr)
