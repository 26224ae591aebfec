/*
 * Feeds the device's tilt to at most one attached PostingRotationView. attachTo registers this
 * object for the rotation-vector sensor only while no view is held, then stores the view. detach
 * clears the view and unregisters only when it is given the view it holds. Each sensor event fills
 * the shared matrix and angles arrays, then passes the view with roll (angles[2]) and pitch
 * (angles[1]) in degrees to PostingRotationBridge.onRotation.
 */
package com.vk.newsfeed.posting

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.vk.core.util.AppContextHolder

/**
 * Hands the device's tilt (roll, pitch in degrees, from the rotation-vector sensor) to the one
 * attached editor view.
 */
object PostingViewBridge : SensorEventListener {
    private var view: PostingRotationView? = null
    private val matrix = FloatArray(9)
    private val angles = FloatArray(3)

    private val sensors get() = AppContextHolder.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    @JvmStatic
    fun attachTo(view: PostingRotationView) {
        // While a view is held the listener is already registered, so a second attachTo only
        // replaces the view.
        if (this.view == null) sensors?.let { s ->
            s.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let { s.registerListener(this, it, SensorManager.SENSOR_DELAY_UI) }
        }
        this.view = view
    }

    @JvmStatic
    fun detach(view: PostingRotationView) {
        if (this.view !== view) return
        this.view = null
        sensors?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val v = view ?: return
        SensorManager.getRotationMatrixFromVector(matrix, event.values)
        SensorManager.getOrientation(matrix, angles)
        PostingRotationBridge.onRotation(v, Math.toDegrees(angles[2].toDouble()).toFloat(), Math.toDegrees(angles[1].toDouble()).toFloat())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
