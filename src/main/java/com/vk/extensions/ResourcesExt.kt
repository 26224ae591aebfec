/*
 * Converts dp to whole pixels, e.g. 10dp at density 2.5 gives 25.
 */
@file:JvmName("ResourcesExt")

package com.vk.extensions

import android.content.res.Resources

fun Resources.dpToPx(dp: Float): Int = Math.round(dp * displayMetrics.density)
