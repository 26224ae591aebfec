/*
 * Applies a theme text style to a TextView through VKThemeHelper.
 */
@file:JvmName("TextViewExt")

package com.vk.extensions

import android.widget.TextView
import com.vk.core.ui.themes.VKThemeHelper

fun TextView.applyTheme(style: Int) {
    VKThemeHelper.applyTextStyle(this, style)
}
