package com.dalsaza.lite.im

import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.engine.StopCause

/** Runs the messaging engine's sync while the app is in the foreground (when the engine is up). */
object ImBgSyncHelper {
    @JvmStatic
    fun onAppForeground() {
        engine()?.startSync(StartCause.APP_START)
    }

    @JvmStatic
    fun onAppBackground() {
        engine()?.stopSync(StopCause.APP_PAUSE)
    }

    private fun engine() = try {
        ImEngine.get()
    } catch (e: IllegalStateException) {
        null
    }
}
