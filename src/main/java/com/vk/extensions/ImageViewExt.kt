package com.vk.extensions

import android.widget.ImageView
import com.vk.core.util.getThemeColor

/**
 * Pictures tinted with a colour of the theme.
 */
object ImageViewExt {
    @JvmStatic
    fun setThemedImage(view: ImageView, drawableRes: Int, colorAttr: Int) {
        view.setImageResource(drawableRes)
        view.setColorFilter(view.context.getThemeColor(colorAttr))
    }
}
