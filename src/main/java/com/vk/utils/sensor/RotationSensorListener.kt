package com.vk.utils.sensor

/**
 * Hears the device's tilt (roll, pitch in degrees) and moves its content against it.
 */
interface RotationSensorListener {
    /** A new tilt reading. */
    fun onRotation(roll: Float, pitch: Float) {}

    /** Moves the content by this tilt. */
    fun applyParallax(roll: Float, pitch: Float)
}
