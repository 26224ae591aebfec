package com.vk.common

/**
 * Told when the app comes to the foreground or goes to the background, with the time of the change.
 */
interface AppStateListener {
    fun onForeground(time: Long)

    fun onBackground(time: Long)
}
