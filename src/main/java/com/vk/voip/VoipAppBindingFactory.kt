package com.vk.voip

import android.os.Handler
import android.os.Looper

/**
 * Binds the VoIP engine to the app: engine callbacks are posted on its handler (the main thread).
 */
object VoipAppBindingFactory {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getHandler(): Handler = handler
}
