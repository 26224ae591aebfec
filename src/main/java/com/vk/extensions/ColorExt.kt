/*
 * Parses a color string, returning the fallback on any parse exception.
 */
@file:JvmName("ColorExt")

package com.vk.extensions

import android.graphics.Color

fun parseColorOr(value: String, defaultColor: Int): Int {
    return try {
        Color.parseColor(value)
    } catch (e: Exception) {
        defaultColor
    }
}
