package com.vk.voip

import android.content.Context
import android.view.OrientationEventListener

/**
 * Follows the device's rotation while the floating call view is shown, so the outgoing video is upright.
 */
object VoipOrientationListener {
    private var listener: OrientationEventListener? = null
    var orientation = 0
        private set

    fun init(context: Context) {
        if (listener == null) {
            listener = object : OrientationEventListener(context.applicationContext) {
                override fun onOrientationChanged(degrees: Int) {
                    if (degrees != ORIENTATION_UNKNOWN) {
                        orientation = (degrees + 45) / 90 % 4 * 90
                    }
                }
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        if (enabled) listener?.enable() else listener?.disable()
    }
}
