/*
 * Shortens counts to thousands or millions, with one decimal only below 10. For example, 1234
 * gives 12 tenths, shown as "1.2K", and 15000 gives 150 tenths, shown as "15K".
 */
package com.vk.stories.util

object StoriesUtil {

    /** A short count: 999, 1.2K, 15K, 3.4M. */
    @JvmStatic
    fun formatCount(n: Int): String = when {
        n < 1000 -> n.toString()
        n < 1000000 -> short(n / 100, "K")
        else -> short(n / 100000, "M")
    }

    private fun short(tenths: Int, unit: String): String =
        if (tenths >= 100 || tenths % 10 == 0) "${tenths / 10}$unit" else "${tenths / 10}.${tenths % 10}$unit"
}
