package com.dalsaza.lite.im

import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause
import com.vk.im.engine.StopCause

/** Runs the messaging engine's sync while the app is in the foreground. */
object ImBgSyncHelper {
    /** The engine whose sync this started, until the app goes to the background. */
    private var syncing: ImEngine? = null

    @JvmStatic
    fun onAppForeground() {
        syncing = try {
            ImEngine.get().also { it.startSync(StartCause.APP_START) }
        } catch (e: IllegalStateException) {
            null
        }
    }

    @JvmStatic
    fun onAppBackground() {
        syncing?.stopSync(StopCause.APP_PAUSE)
        syncing = null
    }
}
