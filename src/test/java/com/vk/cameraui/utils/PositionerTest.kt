/*
 * Checks that a default ShutterButtonStyle takes ShutterButton's default color and stroke width.
 * It then has a Positioner apply a 90-degree rotation to a shutter after a 300 ms delay. The
 * shutter counts as pending until the listener gets 90 once and the shutter is rotated.
 */
package com.vk.cameraui.utils

import android.app.Activity
import android.os.Looper
import android.view.View
import com.vk.cameraui.widgets.ShutterButton
import com.vk.cameraui.widgets.ShutterButtonStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A shutter styled from its defaults is placed after the delay and leaves the pending set then. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PositionerTest {
    @Test
    fun placesShutterLater() {
        val shutter = ShutterButton(Robolectric.setupActivity(Activity::class.java))
        val style = ShutterButtonStyle()
        assertEquals(ShutterButton.getDefaultColor(), style.color)
        assertEquals(ShutterButton.getDefaultStrokeWidth(), style.strokeWidth, 0f)
        val positioner = Positioner()
        positioner.setRotation(90)
        val placed = ArrayList<Int>()
        positioner.applyPositionDelayed(shutter, PositionListener { _: View, r: Int -> placed.add(r) }, false, 300)
        assertTrue(positioner.isPending(shutter))
        // Each round advances the main looper 20 ms, so 50 rounds give up to 1000 ms of looper
        // time against the 300 ms delay.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (placed.isNotEmpty()) break
            Thread.sleep(20)
        }
        // A single entry shows the listener ran exactly once.
        assertEquals(listOf(90), placed)
        assertEquals(90f, shutter.rotation, 0f)
        assertFalse(positioner.isPending(shutter))
    }
}
