/*
 * Supplies a new SRC_ATOP PorterDuffColorFilter with a fixed color on every call, usable wherever
 * a no-argument function returning that filter is expected.
 */
package com.vk.narratives

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

internal object NarrativeColorFilterFactory : () -> PorterDuffColorFilter {

    override fun invoke(): PorterDuffColorFilter {
        return createColorFilter()
    }

    fun createColorFilter(): PorterDuffColorFilter {
        val porterDuffColorFilter = PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP)
        return porterDuffColorFilter
    }

}
