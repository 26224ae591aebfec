/*
 * A static entry point to the Context tinting extension, the same call that
 * ContextExt.getTintedDrawable makes.
 */
package com.vk.core.util

import android.content.Context
import android.graphics.drawable.Drawable

object DrawableUtils {
    @JvmStatic
    fun getTintedDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable = context.getTintedDrawable(drawableRes, colorRes)
}
