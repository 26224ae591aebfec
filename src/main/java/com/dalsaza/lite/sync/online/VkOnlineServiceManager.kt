package com.dalsaza.lite.sync.online

import android.os.Handler
import android.os.Looper
import com.dalsaza.lite.utils.L
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Tells the server that the user is online while the app is in use, and offline a while after. */
object VkOnlineServiceManager {
    private val handler = Handler(Looper.getMainLooper())
    private val goOffline = Runnable { send(false) }

    @Volatile
    var isOnline = false
        private set

    fun start() {
        handler.removeCallbacks(goOffline)
        send(true)
    }

    /** Goes offline after [delayMs] unless [start] comes first. */
    fun stop(delayMs: Long) {
        handler.removeCallbacks(goOffline)
        handler.postDelayed(goOffline, delayMs)
    }

    private fun send(online: Boolean) {
        isOnline = online
        ApiRequest<JSONObject>(if (online) "account.setOnline" else "account.setOffline").toObservable()
            .subscribe({}, { L.d(it) })
    }
}
