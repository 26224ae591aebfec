/*
 * Reads a drawable attribute, calling the fallback lambda only when the index holds no value.
 */
package com.vk.core.extensions

import android.content.res.TypedArray
import android.graphics.drawable.Drawable

fun TypedArray.getDrawableOrDefault(index: Int, defaultValue: () -> Drawable?): Drawable? {
    return if (hasValue(index)) getDrawable(index) else defaultValue()
}
