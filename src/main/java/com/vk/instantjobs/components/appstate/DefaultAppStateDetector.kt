/*
 * Counts started activities through lifecycle callbacks and combines that count with a foreground
 * service check in updateForegroundState to derive the app state. Listeners hear each real change
 * once. Entering background posts suspendTask on the main looper after suspendDelayMs, and
 * switchToSuspending turns BACKGROUND into IDLE.
 */
package com.vk.instantjobs.components.appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.vk.instantjobs.utils.ForegroundServiceDetector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Foreground UI while an activity of the app is started; foreground service while the jobs service
 * runs; otherwise background, which turns idle after [suspendDelayMs].
 */
class DefaultAppStateDetector(app: Application, private val suspendDelayMs: Long = 10_000L) : AppStateDetector {

    private val listeners = CopyOnWriteArrayList<AppStateDetector.Listener>()
    private val handler = Handler(Looper.getMainLooper())
    private val suspendTask = SwitchToSuspendingFunction(this)
    private val uiChangedHandler = ForegroundUiChangedHandler(this)
    private val serviceDetector = ForegroundServiceDetector(uiChangedHandler)
    /**
     * Incremented on each start and decremented on each stop, so a positive value means some
     * activity of the app is visible.
     */
    private var startedActivities = 0

    @Volatile
    private var state = AppState.IDLE

    @Volatile
    var lastReport: Throwable? = null
        private set

    init {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
                uiChangedHandler(true)
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
                uiChangedHandler(false)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun addListener(listener: AppStateDetector.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: AppStateDetector.Listener) {
        listeners.remove(listener)
    }

    override fun getState(): AppState = state

    /** Keeps the cause of the latest manager action, for the log. */
    fun report(cause: Throwable) {
        lastReport = cause
    }

    internal fun updateForegroundState() {
        // Started activities are checked first, so UI outranks the service. For example, one
        // started activity with the service running gives FOREGROUND_UI.
        val newState = when {
            startedActivities > 0 -> AppState.FOREGROUND_UI
            serviceDetector.isForegroundServiceRunning() -> AppState.FOREGROUND_SERVICE
            else -> AppState.BACKGROUND
        }
        // Removing first keeps at most one pending switch, and returning to foreground cancels it.
        // For example, background at 0 s and foreground at 3 s means the switch never happens.
        handler.removeCallbacks(suspendTask)
        if (newState == AppState.BACKGROUND) {
            handler.postDelayed(suspendTask, suspendDelayMs)
        }
        setState(newState)
    }

    internal fun switchToSuspending() {
        // The guard covers a state change after posting, so a late task leaves any other state
        // untouched.
        if (state == AppState.BACKGROUND) {
            setState(AppState.IDLE)
        }
    }

    private fun setState(newState: AppState) {
        // Returning early means listeners hear only real changes.
        if (state == newState) return
        state = newState
        // Iterates a snapshot, so a listener may add or remove listeners during the callback.
        listeners.forEach { it.onAppStateChanged(newState) }
    }
}
