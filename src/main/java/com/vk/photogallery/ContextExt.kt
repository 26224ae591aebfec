/*
 * Resolves a theme attribute to its raw data, or 0 when unresolved, sharing one TypedValue across
 * calls.
 */
package com.vk.photogallery

import android.content.Context
import android.util.TypedValue

private val typedValue = TypedValue()
fun Context.resolveAttrData(attr: Int) : Int {
    return if (theme.resolveAttribute(attr, typedValue, true)) {
        typedValue.data
    } else {
        0
    }
}
fun Context.resolveAttrDataCompat(attr: Int): Int = resolveAttrData(attr)
