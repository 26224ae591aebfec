package com.vk.core.network.interceptors

/**
 * Knows whether the app is in the background, where traffic that is not needed is held back.
 */
class UndesirableBackgroundTrafficInterceptor {
    companion object {
        @Volatile
        @JvmStatic
        var isAppInBackground = false
            private set

        fun onAppForeground() {
            isAppInBackground = false
        }

        fun onAppBackground() {
            isAppInBackground = true
        }
    }
}
