package com.vk.narratives

import android.graphics.Color
import android.graphics.PorterDuff
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NarrativeColorFilterFactoryTest {

    @Test
    fun coverIsDarkenedByTranslucentBlack() {
        val filter = shadowOf(NarrativeColorFilterFactory())
        assertEquals(Color.argb(0x66, 0, 0, 0), filter.color)
        assertEquals(PorterDuff.Mode.SRC_ATOP, filter.mode)
    }
}
