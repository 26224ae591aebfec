package com.vk.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock

/**
 * The app-state registry: counts the started activities and tells the listeners when the app comes
 * to the foreground (the first one starts) or goes to the background (the last one stops).
 */
object AppStateTracker : Application.ActivityLifecycleCallbacks {
    private val listeners = mutableListOf<AppStateListener>()
    private var started = 0

    val isInForeground get() = started > 0

    /** Registers the app's own hooks (online state, background traffic) and starts tracking. */
    fun init(app: Application) {
        started = 0
        listeners.clear()
        addListener(OnlineAppStateListener())
        addListener(BackgroundTrafficAppStateListener())
        app.registerActivityLifecycleCallbacks(this)
    }

    /** The account is there (the sign-in ended): with the app in the foreground, what it starts for the account starts now. */
    fun onSignedIn() {
        if (isInForeground) listeners.filterIsInstance<OnlineAppStateListener>().forEach { it.onForeground(SystemClock.elapsedRealtime()) }
    }

    fun addListener(l: AppStateListener) {
        listeners.add(l)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) listeners.forEach { it.onForeground(SystemClock.elapsedRealtime()) }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) listeners.forEach { it.onBackground(SystemClock.elapsedRealtime()) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
