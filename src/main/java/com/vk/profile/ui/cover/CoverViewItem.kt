package com.vk.profile.ui.cover

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.imageloader.view.VKImageView

/**
 * One section of a community cover: its picture, with a spinner while it loads and an error text
 * when it fails.
 */
class CoverViewItem(context: Context) : FrameLayout(context) {
    val imageView = VKImageView(context)
    val errorView: View = TextView(context).apply {
        setText(com.dalsaza.lite.R.string.error)
        visibility = View.INVISIBLE
    }
    val progressBar: View = ProgressBar(context)

    init {
        addView(imageView)
        addView(errorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Shifts the picture by half the page offset while the pager scrolls (-1 to 1). */
    fun setScrollOffset(offset: Float) {
        imageView.translationX = -offset * width / 2
    }
}
