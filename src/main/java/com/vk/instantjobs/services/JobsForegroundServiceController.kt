/*
 * Holds one process-wide flag saying whether the foreground service runs, and notifies every
 * registered listener when a write changes it. The service writes it through
 * setForegroundServiceRunning; anyone can read it.
 */
package com.vk.instantjobs.services

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether the jobs' foreground service runs; the service reports its start and stop here.
 */
object JobsForegroundServiceController {

    interface ForegroundStateListener {
        fun onForegroundChanged(isForegroundServiceRunning: Boolean)
    }

    private val listeners = CopyOnWriteArrayList<ForegroundStateListener>()

    @Volatile
    private var running = false

    fun addListener(listener: ForegroundStateListener) {
        listeners.add(listener)
    }

    fun isForegroundServiceRunning(): Boolean = running

    fun setForegroundServiceRunning(isRunning: Boolean) {
        // A call with the value already stored returns without notifying listeners.
        if (running == isRunning) return
        running = isRunning
        listeners.forEach { it.onForegroundChanged(isRunning) }
    }
}
