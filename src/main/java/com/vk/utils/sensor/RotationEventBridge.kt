package com.vk.utils.sensor

/**
 * Hands a tilt reading to a view: its own reaction first, then the parallax move.
 */
object RotationEventBridge {
    @JvmStatic
    fun onRotation(view: RotationSensorListener, roll: Float, pitch: Float) {
        view.onRotation(roll, pitch)
        view.applyParallax(roll, pitch)
    }
}
