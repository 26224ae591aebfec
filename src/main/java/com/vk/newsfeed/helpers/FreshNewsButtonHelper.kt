package com.vk.newsfeed.helpers

import android.view.View
import com.vk.extensions.ViewExt

/**
 * The "fresh news" button over a feed: shown while the feed is scrolled away from its top; a tap
 * runs [onClick] (back to the top) and hides it.
 */
class FreshNewsButtonHelper(val view: View) {
    var onClick: (() -> Unit)? = null

    init {
        view.findViewById<View>(android.R.id.button1).setOnClickListener {
            hide()
            onClick?.invoke()
        }
    }

    val isVisible get() = view.visibility == View.VISIBLE

    fun show() = ViewExt.setVisible(view, true)

    fun hide() = ViewExt.setVisible(view, false)
}
