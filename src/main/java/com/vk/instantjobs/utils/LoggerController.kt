/*
 * Filters log lines by a minimum level before handing them to the wrapped logger. As an app-state
 * listener, it also logs each state change at DEBUG.
 */
package com.vk.instantjobs.utils

import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobLogger
import com.vk.instantjobs.components.appstate.AppState
import com.vk.instantjobs.components.appstate.AppStateDetector

/** Passes lines at or above [level] to the logger; logs app state changes too. */
class LoggerController(private val logger: InstantJobLogger, private val level: InstantJobLogLevel) : AppStateDetector.Listener {

    fun log(text: String) = log(InstantJobLogLevel.DEBUG, text, null)

    fun log(msgLevel: InstantJobLogLevel, text: String, th: Throwable?) {
        // NONE silences every line. Otherwise a line passes when its level compares at or above
        // the configured level.
        if (level != InstantJobLogLevel.NONE && msgLevel >= level) {
            logger.log(msgLevel, text, th)
        }
    }

    override fun onAppStateChanged(appState: AppState) {
        log("app state changed to $appState")
    }
}
