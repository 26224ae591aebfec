/*
 * Static methods that forward each call to the Context extension of the same name, so Java code
 * can call them as ContextExt.method(context, ...).
 */
package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The Context helpers of ContextExt.kt for callers that name the class.
 */
object ContextExt {

    @JvmStatic
    fun getColorCompat(context: Context, colorRes: Int): Int = context.getColorCompat(colorRes)

    @JvmStatic
    fun getDrawableCompat(context: Context, drawableRes: Int): Drawable? = context.getDrawableCompat(drawableRes)

    @JvmStatic
    fun getDimensionPixelSize(context: Context, dimenRes: Int): Int = context.getDimensionPixelSize(dimenRes)

    @JvmStatic
    fun getTintedDrawable(context: Context, drawableRes: Int, colorRes: Int): Drawable =
            context.getTintedDrawable(drawableRes, colorRes)

    @JvmStatic
    fun getThemeDimensionPixelSize(context: Context, attr: Int): Int = context.getThemeDimensionPixelSize(attr)

    /**
     * The package-qualified name picks the top-level function; unqualified, the call would resolve
     * to this method and call itself.
     */
    @JvmStatic
    fun findActivity(context: Context): Activity? = com.vk.core.util.findActivity(context)
}
