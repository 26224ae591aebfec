package com.vk.core.ui.themes

import android.support.annotation.AttrRes
import android.widget.TextView
import com.vk.core.util.AppContextHolder
import com.vk.core.util.getThemeColor

/**
 * Values of the app's theme.
 */
object VKThemeHelper {

    /** The colour that the theme gives attr, or 0 if it gives none. */
    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int = AppContextHolder.context.getThemeColor(attr)

    /** Colours the view's text with the theme colour attr. */
    @JvmStatic
    fun applyTextStyle(view: TextView, @AttrRes attr: Int) {
        view.setTextColor(resolveColor(attr))
    }
}
