package com.vk.api.internal.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Follows connectivity changes (android.net.conn.CONNECTIVITY_CHANGE) and keeps the last known state.
 */
class NetworkBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        available = cm?.let { it.activeNetworkInfo?.isConnected ?: false } ?: true
    }

    companion object {
        @Volatile
        private var available = true

        /**
         * The state seen by the last broadcast; true until one arrives.
         */
        @JvmStatic
        fun isNetworkAvailable(): Boolean = available
    }
}
