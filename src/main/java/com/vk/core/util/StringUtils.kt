package com.vk.core.util

import java.text.NumberFormat

object StringUtils {

    /** A whole number with the locale's digit grouping, e.g. 12,345. */
    @JvmStatic
    fun formatNumber(n: Int): String = NumberFormat.getIntegerInstance().format(n.toLong())
}
