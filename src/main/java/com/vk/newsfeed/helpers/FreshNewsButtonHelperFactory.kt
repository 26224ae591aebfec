/*
 * Inflates the fresh-news button layout without attaching it, hides it, puts an up-arrow overlay
 * on its button1 child, then adds it to the parent and wraps it in a FreshNewsButtonHelper.
 */
package com.vk.newsfeed.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.extensions.ViewExt
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.OverlayTextView

object FreshNewsButtonHelperFactory {
    fun create(parent: ViewGroup): FreshNewsButtonHelper {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fresh_news_button, parent, false).apply {
            visibility = View.GONE
            ViewExt.findViewById<OverlayTextView>(this, android.R.id.button1).setOverlay(R.drawable.ic_arrow_up_white_20)
        }
        parent.addView(view)
        return FreshNewsButtonHelper(view)
    }
}
