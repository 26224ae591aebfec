package com.vk.core.util

import java.text.NumberFormat
import java.util.Locale

object StringUtils {
    /** A number with thousands separators, e.g. 12345 gives "12,345" (in the device's locale). */
    @JvmStatic
    fun formatNumber(n: Int): String = NumberFormat.getIntegerInstance(Locale.getDefault()).format(n.toLong())
}
