/*
 * Puts a tinted icon on the left of a TextView at its own size and clears the top, right and
 * bottom drawables. The tint comes from a color resource or from a theme attribute.
 */
package com.vk.core.extensions

import android.widget.TextView
import com.vk.core.util.getTintedDrawable
import com.vk.core.util.getTintedDrawableAttr

/**
 * Tinted icons at the start of a TextView.
 */
object TextViewExt {

    @JvmStatic
    fun setTintedDrawable(view: TextView, drawableRes: Int, colorRes: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(view.context.getTintedDrawable(drawableRes, colorRes), null, null, null)
    }

    @JvmStatic
    fun setTintedDrawableAttr(view: TextView, drawableRes: Int, colorAttr: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(view.context.getTintedDrawableAttr(drawableRes, colorAttr), null, null, null)
    }
}
